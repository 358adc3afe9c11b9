// Stand-in for Pangle/CSJ GroMore mediation (com.bytedance.sdk.openadsdk.mediation): the mediation info of a full-screen ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

/** Mediation details of a full-screen video ad. */
public interface MediationFullScreenManager extends MediationBaseManager {
}
