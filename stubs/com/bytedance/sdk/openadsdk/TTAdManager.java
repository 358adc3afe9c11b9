// Stand-in for Pangle/CSJ (com.bytedance.sdk.openadsdk): the SDK's entry for ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Creates ad loaders. */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
