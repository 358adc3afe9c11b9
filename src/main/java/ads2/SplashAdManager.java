/*
 * Loads and shows one splash ad through the Pangle SDK and forwards each outcome to the inherited
 * DelegatingAdListener callbacks. loadAndShowAd first resolves the placement id through
 * AdIdResolver and stops early, reporting a disabled placement, when the resolved id is empty or
 * "0". Otherwise it requests a screen-sized slot with the current timeoutMs. Load success only
 * reports the ad as cached, and render success is what reports it as loaded, attaches the show,
 * click and close listener and puts the splash view into the container. The single instance holds
 * the timeout, so setTimeout affects every load started after it.
 */
package ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cydelio.ads.enity.AdsResourceEnum;

import app.ads.AdIdResolver;
import app.ads.AdLog;
import app.utils.DisplayUtils;

/** The Pangle splash ad: loads a placement within the timeout and shows it in the given container. */
public class SplashAdManager extends DelegatingAdListener {

    private static final AdsResourceEnum TYPE = AdsResourceEnum.CSJ_SPLASH;
    /**
     * Milliseconds the SDK may spend loading before it reports a failure.
     */
    private static final int DEFAULT_TIMEOUT_MS = 3500;

    private static SplashAdManager instance;

    /**
     * Read when loadSplashAd is called, so a change does not reach a load already running.
     */
    private int timeoutMs = DEFAULT_TIMEOUT_MS;

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        // Locking on the class makes concurrent first calls create only one instance.
        synchronized (SplashAdManager.class) {
            if (instance == null) {
                instance = new SplashAdManager();
            }
        }
        return instance;
    }

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void loadAndShowAd(Activity activity, final ViewGroup container, String placementId) {
        final String placementIdReal = AdIdResolver.resolve(placementId);
        AdLog.i("loadAndShowAd SplashAd id:" + placementIdReal);
        // Both the disabled notice and a load error with code -1 are sent, so listeners waiting
        // for a load result still get one.
        if (TextUtils.isEmpty(placementIdReal) || "0".equals(placementIdReal)) {
            onPlacementDisabled(activity, "placementId 为空，当前广告位没有开启");
            onAdLoadError(createError(-1, "placement disabled"), placementIdReal, TYPE);
            return;
        }
        // The accepted image size is the full screen width and height in pixels.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementIdReal)
                .setImageAcceptedSize(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight())
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                AdLog.d("SplashAd onSplashLoadSuccess");
                // Loading alone shows nothing; the view is attached only in onSplashRenderSuccess.
                onAdCached(placementIdReal, TYPE);
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                AdLog.d("SplashAd onSplashLoadFail " + error.getCode() + " " + error.getMsg());
                onAdLoadError(error, placementIdReal, TYPE);
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                AdLog.d("SplashAd onSplashRenderSuccess");
                onAdLoaded(ad.getMediationManager(), TYPE);
                // Here the ad is still reported as loaded, but it gets no listener and is never
                // shown.
                if (activity.isFinishing() || container == null) {
                    return;
                }
                // The listener is attached before showSplashView, so the show event that follows
                // has a receiver.
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd splashAd) {
                        onAdShown(splashAd.getMediationManager(), TYPE, false);
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd splashAd) {
                        onAdClicked(splashAd.getMediationManager(), TYPE, false);
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd splashAd, int closeType) {
                        // The container is cleared before onAdClosed, so the closed listener sees
                        // it empty.
                        container.removeAllViews();
                        onAdClosed(splashAd.getMediationManager(), TYPE, false);
                    }
                });
                // Removing earlier children leaves the splash as the container's only view.
                container.removeAllViews();
                ad.showSplashView(container);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                AdLog.d("SplashAd onSplashRenderFail " + error.getCode() + " " + error.getMsg());
                onAdShowError(error, placementIdReal, TYPE, false);
            }
        }, timeoutMs);
    }
}
