/*
 * Loads and shows full-screen video ads through two shared instances. The getInstance one starts a
 * new load each time an ad is shown, while the getPauseInstance one does not reload and drops its
 * ad once it is closed. loadAndShowAd shows a stored ad at once; otherwise it starts a load or
 * waits for the one in flight, setting autoShowLater so that the load callback shows the ad when
 * it arrives. preloadAd only loads. Each load rebuilds the load and interaction listeners so they
 * capture that request's activity, placement id and type, and the interaction listener is attached
 * to the ad just before showing.
 */
package ads2;

import app.ads.AdIdResolver;
import app.ads.AdLog;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.cydelio.ads.enity.AdsResourceEnum;

import app.ads.AdCallback;

public class FullScreenAdManager extends DelegatingAdListener {

    /**
     * Fixed for each instance: true for getInstance and false for getPauseInstance.
     */
    private boolean preloadAfterShow;
    private static FullScreenAdManager instance;
    private static FullScreenAdManager instanceNoPreload;

    private FullScreenAdManager(boolean preload) {
        preloadAfterShow = preload;
    }

    private TTAdNative.FullScreenVideoAdListener loadListener;

    private TTAdNative.FullScreenVideoAdListener createAdListener(final Activity activity, final String placementIdReal, final AdsResourceEnum adsTypeEnum, final AdCallback cb) {
        return new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                log("IntersititialAd onError code = " + code + " msg = " + msg);
                // Clearing the flag lets the next loadAndShowAd start a fresh request instead of
                // waiting for one that has ended.
                loading = false;

                if (cb != null) {
                    cb.report("IntersititialAd onInterstitialAdLoadError", "");
                }
                onAdLoadError(createError(code, msg), placementIdReal, adsTypeEnum);
            }

            @Override
            @Deprecated
            public void onFullScreenVideoCached() {
                // The deprecated no-argument form only logs. The ad is taken from the overload
                // that receives it.
                log("IntersititialAd onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd mTTFullScreenVideoAd) {
                log("IntersititialAd onFullScreenVideoCached");
                // The cached callback also stores the ad and clears loading, so the ad is
                // available whichever of the two callbacks runs.
                fullScreenAd = mTTFullScreenVideoAd;
                loading = false;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd mTTFullScreenVideoAd) {
                log("IntersititialAd onFullScreenVideoLoaded");

                if (cb != null) {
                    cb.report("IntersititialAd onFullScreenVideoAdLoad", "");
                }

                fullScreenAd = mTTFullScreenVideoAd;
                // True when a show was asked for while no ad was ready. For example, loadAndShowAd
                // with no stored ad and no load in flight starts a load and sets the flag, so the
                // ad is shown here on arrival.
                if (autoShowLater) {
                    showFullScreenAd(activity, placementIdReal, cb);
                }
                // Reported after the show attempt, so a listener can see onAdCached after the ad
                // has already been asked to show.
                onAdCached(placementIdReal, adsTypeEnum);


                loading = false;
            }
        };
    }

    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    //设置广告互动监听回调
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener createInteractionListener(final Activity activity, final String placementIdReal, final AdsResourceEnum adsTypeEnum, final AdCallback cb) {
        return new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                log("IntersititialAd onAdShow");
                if (cb != null) {
                    cb.report("IntersititialAd onAdShow", "");
                }

                MediationFullScreenManager mediationManager = null;
                if (fullScreenAd != null) {
                    mediationManager = fullScreenAd.getMediationManager();
                }

                // onAdShown is followed by onAdReady for the same show, both with isTimeout false.
                onAdShown(mediationManager, adsTypeEnum, false);

                onAdReady(mediationManager, adsTypeEnum, false);

                //重新预加载
                if(preloadAfterShow) {
                    log("preloadAd onAdShow Intersititial");

                    // A preload only loads and clears autoShowLater, so the next ad is stored
                    // without being shown. The ad now on screen keeps the interaction listener
                    // already attached to it. fullScreenAd is read at event time, though, so once
                    // the new ad arrives, later events report the new ad's manager.
                    loadAndShowAdInner(activity, placementIdReal, AdsResourceEnum.CSJ_INTERSTITIAL, null, true);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                log("IntersititialAd onAdVideoBarClick");
                if (cb != null) {
                    cb.report("onAdVideoBarClick", "");
                }

                MediationFullScreenManager mediationManager = (fullScreenAd != null)? fullScreenAd.getMediationManager():null;

                onAdClicked(mediationManager, adsTypeEnum, false);
            }

            @Override
            public void onAdClose() {
                log("IntersititialAd onAdClose");
                if (cb != null) {
                    cb.report("IntersititialAd onAdClose", "");
                }


                MediationFullScreenManager mediationManager = (fullScreenAd != null)? fullScreenAd.getMediationManager():null;

                onAdClosed(mediationManager, adsTypeEnum, false);

                // Only the non-preloading instance forgets its ad here. The preloading one keeps
                // it until the reload started in onAdShow replaces it.
                if (!preloadAfterShow) {
                    fullScreenAd = null;
                }
            }

            @Override
            public void onVideoComplete() {
                log("IntersititialAd onVideoComplete");
                if (cb != null) {
                    cb.report("onVideoComplete", "");
                }

                MediationFullScreenManager mediationManager =  (fullScreenAd != null)? fullScreenAd.getMediationManager():null;

                onAdVideoComplete(mediationManager, adsTypeEnum, false);
            }

            @Override
            public void onSkippedVideo() {
                log("IntersititialAd onSkippedVideo");
                if (cb != null) {
                    cb.report("onSkippedVideo", "");
                }

                MediationFullScreenManager mediationManager = (fullScreenAd != null)? fullScreenAd.getMediationManager():null;

                // Sent to onAdSkipped, which is empty in the base class.
                onAdSkipped(mediationManager, adsTypeEnum, false);
            }
        };
    }

    /**
     * Both listeners are replaced on every load, whether it is a show request or a preload.
     */
    private void createListeners(final Activity activity, final String placementIdReal, final AdsResourceEnum adsTypeEnum, final AdCallback cb) {
        loadListener = createAdListener(activity, placementIdReal, adsTypeEnum, cb);
        interactionListener = createInteractionListener(activity, placementIdReal, adsTypeEnum, cb);
    }

    private TTFullScreenVideoAd fullScreenAd;


    private boolean loading;

    private boolean autoShowLater = false;

    private void log(String msg) {
        // Appends this object's string form so that log lines from the two instances can be told
        // apart.
        AdLog.w(msg + "  :" + this);
    }

    private void loadAndShowAdInner(final Activity activity, String placementIdReal, final AdsResourceEnum adsTypeEnum, final AdCallback cb,
                                    boolean preload) {
        // Reset first so that a call rejected by the guards below cannot leave an earlier
        // automatic show pending.
        autoShowLater = false;
        if (adsTypeEnum == null) {
            log("loadAnsShowAdInner, but adsTypeEnum is null");
            return;
        }

        if (TextUtils.isEmpty(placementIdReal) || "0".equals(placementIdReal)) {
            log("loadAnsShowAdInner, but adsTypeEnum is null");
            onPlacementDisabled(activity, "placementId 为空，当前广告位没有开启");
            return;
        }



        AdLog.i("loadAnsShowAdInner IntersititialAd Id:" + placementIdReal);


        // A preload always sends a new request, even while one is in flight or an ad is stored. A
        // show request has three cases: a load in flight means wait for it, no stored ad means
        // load and show on arrival, and a stored ad is shown now.
        if (preload) {
            autoShowLater = false;
            doLoadFullScreenAd(activity, placementIdReal, adsTypeEnum, cb);
        } else {
            if (loading) {
                //show now, so waiting
                autoShowLater = true;
            } else if (fullScreenAd == null) {
                doLoadFullScreenAd(activity, placementIdReal, adsTypeEnum, cb);
                // Set after the request is sent, but the load callback runs later, so it still
                // sees true.
                autoShowLater = true;
            } else {
                autoShowLater = false;
                showFullScreenAd(activity, placementIdReal, cb);
            }
        }
    }

    /**
     * 在获取到广告后展示
     *
     * @param activity 展示广告的activity
     */
    private void showFullScreenAd(Activity activity, String placementIdReal, final AdCallback cb) {
        log("showInterstitialFullAd");
        if (fullScreenAd == null) {
            log("请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        // An ad without a mediation manager is not shown and stays stored.
        if(fullScreenAd.getMediationManager() == null)
        {
            log("mTTFullScreenVideoAd getMediationManager() 为空");
            return;
        }

        //设置广告互动监听回调
        fullScreenAd.setFullScreenVideoAdInteractionListener(interactionListener);


        // Called only after the interaction listener is attached, so the show, close and preload
        // logic in that listener applies to this ad.
        fullScreenAd.showFullScreenVideoAd(activity);
    }


    /**
     * Builds a muted request with bid notification on, rebuilds the listeners, then sends it.
     * loading stays true until the load, cache or error callback clears it.
     */
    private void doLoadFullScreenAd(final Activity activity, String placementIdReal, final AdsResourceEnum adsTypeEnum, final AdCallback cb) {
        log("doLoadInterstitialFullAd");

        //创建全屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementIdReal)//广告位id
                .setOrientation(1)//期望视频的播放方向
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();

        //创建全屏广告请求后调用loadFullScreenVideoAd加载广告
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // Must come before the request, because loadListener is passed by its value at call time.
        createListeners(activity, placementIdReal, adsTypeEnum, cb);

        mTTAdNative.loadFullScreenVideoAd(adSlot, loadListener);

        loading = true;
    }

    /**
     * Lazily creates the preloading instance while holding the class lock.
     */
    public static FullScreenAdManager getInstance() {
        synchronized (FullScreenAdManager.class) {
            if (instance == null) {
                instance = new FullScreenAdManager(true);
            }
        }
        return instance;
    }

    /**
     * A separate instance with its own ad, loading and autoShowLater state, so its shows never
     * start or use the other instance's preload.
     */
    public static FullScreenAdManager getPauseInstance() {
        synchronized (FullScreenAdManager.class) {
            if (instanceNoPreload == null) {
                instanceNoPreload = new FullScreenAdManager(false);
            }
        }
        return instanceNoPreload;
    }

    public void loadAndShowAd(Activity activity, String placementId) {
        log("loadAnsShowAd IntersititialAd");

        String placementIdReal = AdIdResolver.resolve(placementId);
        AdsResourceEnum adsTypeEnum = AdsResourceEnum.CSJ_INTERSTITIAL;
        loadAndShowAdInner(activity, placementIdReal, adsTypeEnum, null, false);
    }

    /**
     * Fetches an ad without showing it. A later loadAndShowAd shows that ad at once if it has
     * arrived, or waits for it through autoShowLater if it is still loading.
     */
    public void preloadAd(Activity activity, String placementId) {
        log("preloadAd IntersititialAd");

        String placementIdReal = AdIdResolver.resolve(placementId);
        AdsResourceEnum adsTypeEnum = AdsResourceEnum.CSJ_INTERSTITIAL;
        loadAndShowAdInner(activity, placementIdReal, adsTypeEnum, null, true);
    }
}
