// Stand-in for Pangle/CSJ (com.bytedance.sdk.openadsdk): the SDK singleton.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Gives the ad manager; init keeps the settings and start reports on the main thread whether the SDK runs. */
public class TTAdSdk {

    private static final TTAdManager sAdManager = new TTAdManager();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static TTAdConfig sConfig;

    public static TTAdManager getAdManager() {
        return sAdManager;
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    /** Starts the SDK: fails when init gave no app id. */
    public static void start(Callback callback) {
        sHandler.post(() -> {
            if (sConfig == null || TextUtils.isEmpty(sConfig.getAppId())) {
                if (callback != null) {
                    callback.fail(4000, "init with an app id first");
                }
                return;
            }
            if (callback != null) {
                callback.success();
            }
        });
    }

    public interface Callback {
        void success();

        void fail(int code, String message);
    }
}
