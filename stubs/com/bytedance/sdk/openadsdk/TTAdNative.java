// Stand-in for Pangle/CSJ (com.bytedance.sdk.openadsdk): ad loading. There is no ad server: every load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/** Loads ads for a context; each load ends in the listener's onError(NO_FILL) on the main thread. */
public class TTAdNative {

    public static final int NO_FILL = 20001;
    private static final String TAG = "TTAdNative";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;

    /**
     * A class here, built only through TTAdManager.createAdNative; in the Pangle SDK TTAdNative is
     * an interface, and createAdNative gives an instance of it.
     */
    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        reportNoFill(adSlot, listener);
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        reportNoFill(adSlot, listener);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        reportNoFill(adSlot, listener);
    }

    /** Each splash load ends in onSplashLoadFail(NO_FILL), within the timeout. */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        // The timeout argument is ignored, and the failure is posted at once; the Pangle SDK uses
        // it as the longest wait, in milliseconds, for a splash ad.
        Log.i(TAG, "no fill for " + adSlot + " in " + mContext);
        mHandler.post(() -> listener.onSplashLoadFail(new CSJAdError() {
            @Override
            public int getCode() {
                return NO_FILL;
            }

            @Override
            public String getMsg() {
                return "no ad fill for " + adSlot.getCodeId();
            }
        }));
    }

    private void reportNoFill(AdSlot adSlot, CommonListener listener) {
        Log.i(TAG, "no fill for " + adSlot + " in " + mContext);
        mHandler.post(() -> listener.onError(NO_FILL, "no ad fill for " + adSlot.getCodeId()));
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface FullScreenVideoAdListener extends CommonListener {

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        @Deprecated
        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        @Deprecated
        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FeedAdListener extends CommonListener {

        void onFeedAdLoad(List<TTFeedAd> ads);
    }
}
