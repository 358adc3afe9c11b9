// Stand-in for Pangle/CSJ (com.bytedance.sdk.openadsdk): the SDK singleton.
package com.bytedance.sdk.openadsdk;

/** Gives the ad manager. */
public class TTAdSdk {

    private static final TTAdManager sAdManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
