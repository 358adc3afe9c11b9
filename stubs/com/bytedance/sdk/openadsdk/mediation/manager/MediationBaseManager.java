// Stand-in for Pangle/CSJ GroMore mediation (com.bytedance.sdk.openadsdk.mediation): the mediation info of a loaded ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

/** Mediation details of a loaded ad; no ad is ever loaded here. */
public interface MediationBaseManager {
}
