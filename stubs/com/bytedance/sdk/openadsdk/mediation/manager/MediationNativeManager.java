// Stand-in for Pangle/CSJ GroMore mediation (com.bytedance.sdk.openadsdk.mediation): the mediation info of a feed ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

/** Mediation details of a feed (native) ad. */
public interface MediationNativeManager extends MediationBaseManager {

    /** True for a template ad the SDK renders, false for a self-rendered one. */
    boolean isExpress();
}
