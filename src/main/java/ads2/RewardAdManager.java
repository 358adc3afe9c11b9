/*
 * Loads and shows Pangle rewarded-video ads for one placement at a time, passing load, cache,
 * show, click, reward and close events to the inherited listener methods. loadAndShowAd either
 * shows a ready ad cached for the same placement, or sets showWhenLoaded and starts a load.
 * preloadAd loads without showing. The fields rewardAd, adPlacementId, loading, showWhenLoaded and
 * showActivity describe the single ad in flight. load resets them, the SDK callbacks fill them,
 * and showRewardAd takes the cached ad so it is shown at most once.
 */
package ads2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cydelio.ads.enity.AdsResourceEnum;

import app.ads.AdIdResolver;
import app.ads.AdLog;

/** Pangle rewarded-video ads: loads (or reuses the preloaded ad of) a placement and shows it; events go to the listener. */
public class RewardAdManager extends DelegatingAdListener {

    private static final AdsResourceEnum TYPE = AdsResourceEnum.CSJ_REWARD;

    private static RewardAdManager instance;

    private TTRewardVideoAd rewardAd;
    private String adPlacementId;
    private boolean loading;
    private boolean showWhenLoaded;
    private Activity showActivity;

    private RewardAdManager() {
    }

    /**
     * Only creation is done under the class lock; the field is read outside it afterwards.
     */
    public static RewardAdManager getInstance() {
        synchronized (RewardAdManager.class) {
            if (instance == null) {
                instance = new RewardAdManager();
            }
        }
        return instance;
    }

    public void loadAndShowAd(Activity activity, String placementId) {
        String placementIdReal = AdIdResolver.resolve(placementId);
        AdLog.i("loadAndShowAd RewardAd id:" + placementIdReal);
        // An empty or "0" id reports both a disabled placement and a load error with code -1, and
        // nothing is loaded.
        if (isDisabled(placementIdReal)) {
            onPlacementDisabled(activity, "placementId 为空，当前广告位没有开启");
            onAdLoadError(createError(-1, "placement disabled"), placementIdReal, TYPE);
            return;
        }
        showActivity = activity;
        // A cached ad is used only when no load is running and it belongs to the same resolved
        // placement.
        if (rewardAd != null && !loading && placementIdReal.equals(adPlacementId)) {
            showRewardAd();
            return;
        }
        showWhenLoaded = true;
        // If a load for the same placement is already running, no second request is made; setting
        // showWhenLoaded makes that load's cached callback show the ad. For example,
        // preloadAd("A") followed by loadAndShowAd("A") shows A once it is cached.
        if (!loading || !placementIdReal.equals(adPlacementId)) {
            load(activity, placementIdReal);
        }
    }

    public void preloadAd(Activity activity, String placementId) {
        String placementIdReal = AdIdResolver.resolve(placementId);
        // Any running load blocks a preload, whatever its placement, and so does an ad already
        // cached for this placement.
        if (isDisabled(placementIdReal) || loading || (rewardAd != null && placementIdReal.equals(adPlacementId))) {
            return;
        }
        AdLog.i("preloadAd RewardAd id:" + placementIdReal);
        showWhenLoaded = false;
        load(activity, placementIdReal);
    }

    private static boolean isDisabled(String placementIdReal) {
        return TextUtils.isEmpty(placementIdReal) || "0".equals(placementIdReal);
    }

    private void load(Activity activity, final String placementIdReal) {
        // The cached ad is dropped and loading is set before the request, so the checks in
        // loadAndShowAd and preloadAd see a load in progress.
        adPlacementId = placementIdReal;
        rewardAd = null;
        loading = true;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementIdReal)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false).build())
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.d("RewardAd onError code=" + code + " msg=" + message);
                loading = false;
                showWhenLoaded = false;
                onAdLoadError(createError(code, message), placementIdReal, TYPE);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                AdLog.d("RewardAd onRewardVideoAdLoad");
                rewardAd = ad;
            }

            @Override
            @Deprecated
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                AdLog.d("RewardAd onRewardVideoCached");
                rewardAd = ad;
                // Clearing loading here makes later calls for this placement show the ad directly.
                loading = false;
                onAdCached(placementIdReal, TYPE);
                if (showWhenLoaded) {
                    showRewardAd();
                }
            }
        });
    }

    private void showRewardAd() {
        final TTRewardVideoAd ad = rewardAd;
        Activity activity = showActivity;
        // The ad and the flag are cleared before the null and finishing checks, so an ad that
        // cannot be shown is still used up and a new load is needed.
        showWhenLoaded = false;
        rewardAd = null;
        if (ad == null || activity == null || activity.isFinishing()) {
            return;
        }
        final MediationBaseManager manager = ad.getMediationManager();
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                onAdShown(manager, TYPE, false);
            }

            @Override
            public void onAdVideoBarClick() {
                onAdClicked(manager, TYPE, false);
            }

            @Override
            public void onAdClose() {
                onAdClosed(manager, TYPE, false);
            }

            @Override
            public void onVideoComplete() {
                onAdVideoComplete(manager, TYPE, false);
            }

            @Override
            public void onVideoError() {
                // This reports the placement that is current when the error arrives, which a later
                // load may have replaced.
                onAdShowError(createError(-9002, "onVideoError"), adPlacementId, TYPE, false);
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // Only a valid reward reaches onAdRewarded.
                if (isRewardValid) {
                    onAdRewarded(manager, TYPE, true);
                }
            }

            @Override
            public void onSkippedVideo() {
                onAdSkipped(manager, TYPE, false);
            }
        });
        ad.showRewardVideoAd(activity);
        // The activity reference is released once the ad has been handed to the SDK.
        showActivity = null;
    }
}
