package ads;

import app.utils.DisplayUtils;

import app.ads.AdIdResolver;
import app.ads.AdLog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.request.utils.EncryptionHelper;
import com.galvivo.request.utils.EventTracker;
import com.galvivo.views.widgets.ToastUtils;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import ads2.FeedAdManager;
import ads2.FullScreenAdManager;
import ads2.RewardAdManager;
import ads2.SplashAdManager;

import app.utils.LifecycleHelper;

import app.log.AppLogger;

import flags.FlagCache;

import app.store.PreferenceManager2;

import app.ads.AdSdkInitializer;

import app.ads.AdInitCallback;
import app.ads.AdEventListener;
import app.ads.RewardListener;

import java.util.HashMap;

public class MaxAdsManager {
    private static final String TAG = "MaxAdsManager";
    private static MaxAdsManager instance;
    private boolean initialized = false;

    private MaxAdsManager() {}

    public static MaxAdsManager getInstance() {
        synchronized (MaxAdsManager.class) {
            if (instance == null) {
                instance = new MaxAdsManager();
            }
        }
        return instance;
    }

    private HashMap<String, Long> showIntervals = new HashMap<>();
    private HashMap<String, Long> lastShowTimes = new HashMap<>();

    private AdConfig adConfig;


    public AdConfig getAdConfig() {
        if (adConfig == null) {
            adConfig = AdConfig.load();
        }
        return adConfig;
    }


    public HashMap getShowIntervals() {
        if (showIntervals == null) {
            showIntervals = new HashMap<>();
        }
        return showIntervals;
    }

    public HashMap getLastShowTimes() {
        if (lastShowTimes == null) {
            lastShowTimes = new HashMap<>();
        }
        return lastShowTimes;
    }

    private void saveAllShowIntervals() {
        //奖励广告
        saveShowInterval("indexReward", getAdConfig().getRewardIds().indexRewardInterval);
        saveShowInterval("preReward", getAdConfig().getRewardIds().preRewardInterval);
        saveShowInterval("preDownloadReward", getAdConfig().getRewardIds().preDownloadRewardInterval);
        saveShowInterval("pointsReward", getAdConfig().getRewardIds().pointsRewardInterval);

        //全屏广告
        saveShowInterval("home_interstitial", getAdConfig().getInterstitialIds().homeInterval);
        saveShowInterval("rankings_interstitial", getAdConfig().getInterstitialIds().rankingsInterval);
        saveShowInterval("my_page_interstitial", getAdConfig().getInterstitialIds().myPageInterval);
        saveShowInterval("search_page_interstitial", getAdConfig().getInterstitialIds().searchPageInterval);
        saveShowInterval("playback_page_interstitial", getAdConfig().getInterstitialIds().playbackPageInterval);
        saveShowInterval("history_page_interstitial", getAdConfig().getInterstitialIds().historyPageInterval);
        saveShowInterval("playback_pause_vertical_interstitial", getAdConfig().getInterstitialIds().pauseVerticalInterval);
        saveShowInterval("download_page_interstitial", getAdConfig().getInterstitialIds().downloadPageInterval);
        saveShowInterval("player_pause_landscape_interstitial", getAdConfig().getInterstitialIds().pauseLandscapeInterval);
        saveShowInterval("application_resume_interstitial", getAdConfig().getInterstitialIds().appResumeInterval);
    }

    private void saveShowInterval(String key, String value) {
        String key1 = key + "_show_interval";
        long value1 = parseIntervalTime(value);
        getShowIntervals().put(key1, value1);
        AppLogger.info(TAG, "saveAdShowIntervalValue key=" + key1 + ", value=" + value1);
    }

    private void saveShowLastTime(String key) {
        String key1 = key + "_last_show_time";
        long value = System.currentTimeMillis();
        getLastShowTimes().put(key1, value);
        AppLogger.info(TAG, "saveAdShowLastValue key=" + key1 + ", value=" + value);
    }


    private boolean isAdCanShow(String key, boolean ignoreVipRight) {
        long ad_show_last = getShowLastTime(key);
        long ad_show_interval = getShowInterval(key);
        long currentTimeMillis = System.currentTimeMillis();

        AppLogger.info(TAG, "ad_show_last :" + ad_show_last);
        AppLogger.info(TAG, "ad_show_interval :" + ad_show_interval);
        AppLogger.info(TAG, "currentTimeMillis :" + currentTimeMillis);
        AppLogger.info(TAG, "ad_show_diff :" + (currentTimeMillis - ad_show_last));

        if (!ignoreVipRight && !isAdAllowed()) return false;

        if ((System.currentTimeMillis() - ad_show_last) < ad_show_interval) {
            String str_log = "isAdCanShow adKey:" + key + " can not show, ad_show_last = " + ad_show_last
                    + " ad_show_interval=" + ad_show_interval;
            AppLogger.info(TAG, str_log);
            return false;
        }
        return true;
    }

    private boolean isAdAllowed() {
        if (FlagCache.getInstance().hasTypeOne()) {
            AppLogger.info(TAG, "current user has no ad rights, pass ad");
            return false;
        }
        return true;
    }

    private long getShowInterval(String key) {
        String key1 = key + "_show_interval";
        try {
            Object obj = getShowIntervals().get(key1);
            return (long) obj;
        } catch (Exception e) {
            EventTracker.INSTANCE.trackErrorLog("getAdShowIntervalValue", e.getMessage());
        }
        return 0;
    }

    private long getShowLastTime(String key) {
        String key1 = key + "_last_show_time";
        Object showTimeObject = getLastShowTimes().get(key1);
        if (showTimeObject != null && showTimeObject instanceof Long) {
            AppLogger.info(TAG, "getAdShowLastValue key=" + key1 + ", showTimeObject=" + showTimeObject);
            return (long) showTimeObject;
        }
        return 0;
    }

    private long parseIntervalTime(String value) {
        if (!TextUtils.isEmpty(value)) {
            String _value = value.trim();
            try {
                //毫秒
                return Long.parseLong(_value) * 1000;
            } catch (NumberFormatException ex) {
                AppLogger.warn(TAG, "getIntervalTime:" + ex.getMessage());
            }
        }
        return 0;
    }


    public boolean loadOrShowIndexReward(Activity activity) {
        if (!isAdAllowed()) {
            return false;
        }

        String adPosId = getAdConfig().getRewardIds().indexRewardId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowReward(activity, adPosId, "indexReward");
            AppLogger.info(TAG, "loadOrShowAdWithHomeScene indexReward");
            logAdPosId(adPosId);
            return true;
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithHomeScene indexReward is null");
        }
        return false;
    }

    private boolean interstitialIdle = true;

    public boolean loadOrShowColdLaunchScene(Activity activity) {
        if (!isAdAllowed()) {
            return false;
        }
        String adPosId = getAdConfig().getInterstitialIds().launchCompleteId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitial(activity, adPosId, "launch_complete_interstitial");
            AppLogger.warn(TAG, "loadOrShowAdWithColdLauchScene launch_complete_interstitial:" + adPosId);
            logAdPosId(adPosId);
            return true;
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithColdLauchScene launch_complete_interstitial is null");
        }
        return false;
    }

    private void logAdPosId(String adPosId) {
        if (isDebugLogEnabled()) {
            AppLogger.debug(TAG, "ad_pos_id = " + adPosId);
        }
    }

    private boolean rewardIdle = true;
    boolean rewardReceived = false;

    public boolean loadOrShowHomeScene(Activity activity) {
        if (!isAdAllowed()) {
            return false;
        }
        String adPosId = getAdConfig().getInterstitialIds().homeId;
        AppLogger.info(TAG, "loadOrShowAdWithHomeScene " + adPosId);
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitial(activity, adPosId, "home_interstitial");
            AppLogger.warn(TAG, "loadOrShowAdWithHomeScene home_interstitial: " + adPosId);
            logAdPosId(adPosId);
            return true;
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithHomeScene home_interstitial is null");
        }
        return false;
    }

    public void loadOrShowRankingsScene(Activity activity) {
        if (!isAdAllowed()) {
            return;
        }
        String adPosId = getAdConfig().getInterstitialIds().rankingsId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitial(activity, adPosId, "rankings_interstitial");
            logAdPosId(adPosId);
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithRankScene rankings_interstitial is null");
        }
    }

    public void loadOrShowRoomScene(Activity activity) {
        if (!isAdAllowed()) {
            return;
        }
        String adPosId = getAdConfig().getInterstitialIds().roomId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitial(activity, adPosId, "room_interstitial");
            logAdPosId(adPosId);
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithRoomScene room_interstitial is null");
        }
    }

    public void loadOrShowMyPageScene(Activity activity) {
        if (!isAdAllowed()) {
            return;
        }
        String adPosId = getAdConfig().getInterstitialIds().myPageId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitial(activity, adPosId, "my_page_interstitial");
            logAdPosId(adPosId);
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithMeScene my_page_interstitial is null");
        }
    }

    public void loadOrShowSearchScene(Activity activity) {
        if (!isAdAllowed()) {
            return;
        }
        String adPosId = getAdConfig().getInterstitialIds().searchPageId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitial(activity, adPosId, "search_page_interstitial");
            logAdPosId(adPosId);
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithSearchScene launch_complete_interstitial is null");
        }
    }

    public void loadOrShowHistoryScene(Activity activity) {
        if (!isAdAllowed()) {
            return;
        }
        String adPosId = getAdConfig().getInterstitialIds().historyPageId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitial(activity, adPosId, "history_page_interstitial");
            logAdPosId(adPosId);
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithHistoryScene history_page_interstitial is null");
        }
    }

    public void loadOrShowPlaybackDetailScene(Activity activity) {
        if (!isAdAllowed()) {
            return;
        }
        String adPosId = getAdConfig().getInterstitialIds().playbackPageId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitial(activity, adPosId, "playback_page_interstitial");
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithPlayDetailScene playback_page_interstitial is null");
        }

        String rewardAdPosId = getAdConfig().getRewardIds().preRewardId;
        if (!TextUtils.isEmpty(rewardAdPosId)) {
            loadAndShowReward(activity, rewardAdPosId, "preReward");
            AppLogger.info(TAG, "loadOrShowAdWithPlayDetailScene preReward");
            logAdPosId(adPosId);
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithPlayDetailScene preReward is null");
        }
    }

    public void preloadPlayPauseScene(Activity context, boolean landScpae) {
        if (landScpae) {
            preloadSceneInner(context, getAdConfig().getInterstitialIds().pauseLandscapeId, "playPauseLandAd", true);
        } else {
            preloadScene(context, getAdConfig().getInterstitialIds().pauseVerticalId, "playPauseVerticalAd");
        }
    }

    public void loadOrShowPlayPauseScene(Activity activity, boolean landScape) {
        if (!isAdAllowed()) {
            return;
        }
        try {
            String adPosId = getAdConfig().getInterstitialIds().pauseVerticalId;
            String key = "playback_pause_vertical_interstitial";
            if (landScape) {
                adPosId = getAdConfig().getInterstitialIds().pauseLandscapeId;
                key = "player_pause_landscape_interstitial";
            }
            if (!TextUtils.isEmpty(adPosId)) {
                if (!isAdCanShow(key, false)) {
                    return;
                }
                if (landScape) {
                    FullScreenAdManager.getPauseInstance().loadAndShowAd(activity, adPosId);
                    // preload the next landscape pause ad once this one is closed
                    FullScreenAdManager.getPauseInstance().setAdListener(new RewardListener() {
                        @Override
                        public void onAdClosed(MediationBaseManager mediationManager, AdsResourceEnum adsResource, boolean success) {
                            super.onAdClosed(mediationManager, adsResource, success);
                            MaxAdsManager.getInstance().preloadPlayPauseScene(activity, true);
                        }
                    });
                    if (!TextUtils.isEmpty(key)) {
                        saveShowLastTime(key);
                    }
                } else {
                    loadAndShowInterstitial(activity, adPosId, key);
                    logAdPosId(adPosId);
                }
                AppLogger.info(TAG, "loadOrShowAdWithPlayPauseScene ");
            } else {
                AppLogger.warn(TAG, "loadOrShowAdWithPlayPauseScene play_pause_interstitial is null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean loadOrShowDownloadPageScene(Activity activity) {
        if (!isAdAllowed()) {
            return false;
        }
        String adPosId = getAdConfig().getInterstitialIds().downloadPageId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitial(activity, adPosId, "download_page_interstitial");
            logAdPosId(adPosId);
            return true;
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithDownloadPageScene download_page_interstitial is null");
        }
        return false;
    }

    public boolean loadOrShowDownloadRewardScene(Activity activity) {
        String adPosId = getAdConfig().getRewardIds().preDownloadRewardId;
        if (!TextUtils.isEmpty(adPosId)) {
            if (!isAdCanShow("preDownloadReward", true)) {
                return false;
            }
            ToastUtils.getInstance().showToast("需看完广告才能下载哦");
            loadAndShowReward(activity, adPosId, "preDownloadReward");
            AppLogger.info(TAG, "loadOrShowAdWithDownloadScene preDownloadReward");
            logAdPosId(adPosId);
            return true;
        }
        AppLogger.warn(TAG, "loadOrShowAdWithDownloadScene preDownloadReward is null");
        return false;
    }

    public void preloadDownloadReward(Activity activity) {
        String key = "downloadReward";
        String adPosId = getAdConfig().getRewardIds().preDownloadRewardId;
        preloadRewardScene(activity, adPosId, key);
    }

    public void preloadPointsReward(Activity activity) {
        String key = "pointsReward";
        String adPosId = getAdConfig().getRewardIds().pointsRewardId;
        preloadRewardScene(activity, adPosId, key);
    }

    public boolean loadOrShowPointsScene(Activity activity, RewardListener rewardListener) {
        String adPosId = getAdConfig().getRewardIds().pointsRewardId;
        AppLogger.info(TAG, "loadOrShowAdWithPointsCenterScene ad_pos_id：" + adPosId);
        AppLogger.info(TAG, "loadOrShowAdWithPointsCenterScene real ad_pos_id：" + AdIdResolver.resolve(adPosId));
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowRewardAd(activity, adPosId, "pointsReward", true);
            RewardAdManager.getInstance().setAdListener(rewardListener);
            AppLogger.info(TAG, "loadOrShowAdWithDownloadScene pointsReward");
            logAdPosId(adPosId);
            return true;
        }
        AppLogger.warn(TAG, "loadOrShowAdWithDownloadScene pointsReward is null");
        return false;
    }

    //开屏广告
    public void loadOrShowSplashScene(Activity activity, ViewGroup container, RewardListener rewardListener) {
        if (!initialized) {
            if (rewardListener != null) {
                rewardListener.onAdLoadError(null, "", null);
            }
            return;
        }
        if (!isAdAllowed()) {
            if (rewardListener != null) {
                rewardListener.onAdLoadError(null, "", null);
            }
            return;
        }
        String adPosId = getAdConfig().getSplashId();
        if (TextUtils.isEmpty(adPosId)) {
            AppLogger.warn(TAG, "loadOrShowAdWithSplashScene " + "splashId is null");
            if (rewardListener != null) {
                rewardListener.onAdLoadError(null, "", null);
            }
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithSplashScene " + "splashId： " + adPosId);

            SplashAdManager.getInstance().loadAndShowAd(activity, container, adPosId);
            SplashAdManager.getInstance().setAdListener(rewardListener);
        }
        preloadSplashScene(activity);
    }

    //app 切到前台
    public void loadOrShowAppResumeScene(Activity activity) {
        if (!isAdAllowed()) {
            return;
        }
        String adPosId = getAdConfig().getInterstitialIds().appResumeId;
        if (!TextUtils.isEmpty(adPosId)) {
            loadAndShowInterstitial(activity, adPosId, "application_resume_interstitial");
            logAdPosId(adPosId);
        } else {
            AppLogger.warn(TAG, "loadOrShowAdWithAppResumeScene application_resume_interstitial is null");
        }
    }

    //appinit
    public void init(Context context, String appIdEnc, String adKeyEnc, String appPrivateKeyEnc, AdInitCallback callback) {
        adConfig = null;
        saveAllShowIntervals();
        //appid
        String appId = getAdConfig().getAppId();
        if(TextUtils.isEmpty(appId)){
            appId = EncryptionHelper.decryptContent(appIdEnc);
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String adKey = EncryptionHelper.decryptContent(adKeyEnc);
        String appPrivateKey = EncryptionHelper.decryptContent(appPrivateKeyEnc);
        AdIdResolver.setKey(appPrivateKey);
        AppLogger.info(TAG, "appId：" + appId);
        AppLogger.info(TAG, "appIdReal：" + AdIdResolver.resolve(appId));
        try {
            String siteConfig = PreferenceManager2.getInstance().getString("site_config", null);

            AdLog.init();

            String channel = ChannelReaderUtil.getChannel(context);
            AdSdkInitializer.init(context, callback, appPrivateKey, siteConfig, appId, channel, adKey);
            SplashAdManager.getInstance().setTimeout(10 * 1000);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        initialized = true;
    }


    private void loadOrShowFeedAd(final Activity contextActivity, final ViewGroup container, String adPosId, String key) {
        if (TextUtils.isEmpty(adPosId)) {
            AppLogger.warn(TAG, "loadOrShowAd " + key + " is null");
            return;
        }

        int feedWidth = DisplayUtils.getScreenWidth();
        float dimension = contextActivity.getResources().getDimension(R.dimen.ad_feed_container_height);
        int feedHeight = (int) dimension;
        // the show check is keyed by the ad position id here, not by the scene key
        boolean canShow = isAdCanShow(adPosId, true);
        if (!canShow) return;

        FeedAdManager.getInstance().loadAndShowAd(contextActivity,
                container,
                feedWidth,
                feedHeight,
                adPosId);
        FeedAdManager.getInstance().setAdListener(new AdEventListener() {
            @Override
            public void onAdShowError(CSJAdError err, String msg, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "信息流展示=onAdPlayError");
            }

            @Override
            public void onAdLoadError(CSJAdError err, String msg, AdsResourceEnum adsResource) {
                EngineerFileLog.log(TAG, "信息流展示=onAdLoadError");
            }

            @Override
            public void onAdCached(String messageId, AdsResourceEnum adsResource) {
                EngineerFileLog.log(TAG, "信息流展示=onAdLoadSuccess");
            }

            @Override
            public void onAdPlayStart(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "信息流展示=onAdPlayStart");
            }

            @Override
            public void onAdShown(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "信息流展示=onAdShowSuccess");
            }

            @Override
            public void onAdVideoComplete(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "信息流展示=onAdPlayEnd");
            }

            @Override
            public void onAdClosed(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "信息流展示=onAdClosed");
            }

            @Override
            public void onAdLoaded(MediationBaseManager manager, AdsResourceEnum adsResource) {
                EngineerFileLog.log(TAG, "信息流展示=onAdRenderSuccess");
            }

            @Override
            public void onAdRewarded(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "信息流展示=onAdRewarded");
            }

            @Override
            public void onAdClicked(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "信息流展示=onAdClicked");
            }
        });
        AppLogger.info(TAG, "loadOrShowAd " + key);
    }

    public void loadOrShowPlayPageFeed(final Activity contextActivity, final ViewGroup container) {
        String adPosId = getAdConfig().getFeedIds().playPageId;
        loadOrShowFeedAd(contextActivity, container, adPosId, "playPage");
    }

    public void loadOrShowMyPageFeed(final Activity contextActivity, final ViewGroup container) {
        String adPosId = getAdConfig().getFeedIds().myPageId;
        loadOrShowFeedAd(contextActivity, container, adPosId, "myPage");
    }

    public void loadOrShowSearchPageFeed(final Activity contextActivity, final ViewGroup container) {
        String adPosId = getAdConfig().getFeedIds().searchPageId;
        loadOrShowFeedAd(contextActivity, container, adPosId, "searchPage");
    }

    public void loadOrShowSearchResultFeed(final Activity contextActivity, final ViewGroup container) {
        String adPosId = getAdConfig().getFeedIds().searchResultPageId;
        loadOrShowFeedAd(contextActivity, container, adPosId, "searchResultPage");
    }

    public void loadOrShowHistoryPageFeed(final Activity contextActivity, final ViewGroup container) {
        String adPosId = getAdConfig().getFeedIds().historyPageId;
        loadOrShowFeedAd(contextActivity, container, adPosId, "historyPage");
    }

    public void loadOrShowDownloadPageFeed(final Activity contextActivity, final ViewGroup container) {
        String adPosId = getAdConfig().getFeedIds().downloadPageId;
        loadOrShowFeedAd(contextActivity, container, adPosId, "downloadPage");
    }

    private void loadAndShowInterstitial(final Activity activity, String adPosId, final String key) {
        boolean canShow = isAdCanShow(key, false);
        if (!canShow) return;

        interstitialIdle = false;
        lockMainTab(activity);
        FullScreenAdManager.getInstance().setAdListener(new AdEventListener() {

            @Override
            public void onAdShowError(CSJAdError err, String msg, AdsResourceEnum adsResource, boolean mainload) {

            }

            @Override
            public void onAdLoadError(CSJAdError err, String msg, AdsResourceEnum adsResource) {
                interstitialIdle = true;
                unlockMainTab(activity);
            }

            @Override
            public void onAdCached(String messageId, AdsResourceEnum adsResource) {

            }

            @Override
            public void onAdPlayStart(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {

            }

            @Override
            public void onAdShown(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {

            }

            @Override
            public void onAdVideoComplete(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {

            }

            @Override
            public void onAdClosed(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                interstitialIdle = true;
                unlockMainTab(activity);
            }

            @Override
            public void onAdLoaded(MediationBaseManager manager, AdsResourceEnum adsResource) {

            }

            @Override
            public void onAdRewarded(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {

            }

            @Override
            public void onAdClicked(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {

            }
        });
        FullScreenAdManager.getInstance().loadAndShowAd(activity, adPosId);
        AppLogger.info(TAG, "loadAndShowIntersititialAd " + key);
        if (!TextUtils.isEmpty(key)) {
            saveShowLastTime(key);
        }
    }

    private void unlockMainTab(Activity activity) {
        if (activity instanceof MainTabActivity && interstitialIdle && rewardIdle) {
            ((MainTabActivity) activity).setTabLocked(false);
        }
    }

    private void lockMainTab(Activity activity) {
        if (activity instanceof MainTabActivity) {
            ((MainTabActivity) activity).setTabLocked(true);
        }
    }

    private boolean isDebugLogEnabled() {
        return false;
    }

    private void loadAndShowReward(Activity activity, String adPosId, String key) {
        loadAndShowRewardAd(activity, adPosId, key, false);
    }

    private void loadAndShowRewardAd(Activity activity, String adPosId, String key, boolean ignoreVipCheck) {
        if (!ignoreVipCheck && !isAdCanShow(key, TextUtils.equals(key, "preDownloadReward"))) return;

        rewardReceived = false;
        rewardIdle = !(activity instanceof MainTabActivity);

        lockMainTab(activity);
        //register listener
        RewardAdManager.getInstance().setAdListener(new AdEventListener() {
            @Override
            public void onAdShowError(CSJAdError err, String msg, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "激励广告 onAdPlayError");
            }

            @Override
            public void onAdLoadError(CSJAdError err, String msg, AdsResourceEnum adsResource) {
                rewardIdle = true;
                unlockMainTab(activity);
                EngineerFileLog.log(TAG, "激励广告 onAdLoadError");
            }

            @Override
            public void onAdCached(String messageId, AdsResourceEnum adsResource) {
                EngineerFileLog.log(TAG, "激励广告 onAdLoadSuccess");
            }

            @Override
            public void onAdPlayStart(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "激励广告 onAdPlayStart");
            }

            @Override
            public void onAdShown(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "激励广告 onAdShowSuccess");
            }

            @Override
            public void onAdVideoComplete(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "激励广告 onAdPlayEnd");
            }

            @Override
            public void onAdClosed(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "激励广告 onAdClosed isReceiveReward=" + rewardReceived);
                rewardIdle = true;
                unlockMainTab(activity);
                if (rewardReceived) {
                    return;
                }
                if (TextUtils.equals(key, "indexReward")) {
                    LifecycleHelper.onIndexRewardNotEarned();
                } else if (TextUtils.equals(key, "preReward")) {
                    //激励权限未获取
                    activity.finish();
                    LifecycleHelper.onPreRewardNotEarned(activity);
                }
            }

            @Override
            public void onAdLoaded(MediationBaseManager manager, AdsResourceEnum adsResource) {
                EngineerFileLog.log(TAG, "激励广告 onAdRenderSuccess");
            }

            @Override
            public void onAdRewarded(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                rewardReceived = true;
            }

            @Override
            public void onAdClicked(MediationBaseManager manager, AdsResourceEnum adsResource, boolean mainload) {
                EngineerFileLog.log(TAG, "激励广告 onAdClicked");
            }
        });
        RewardAdManager.getInstance().loadAndShowAd(activity, adPosId);
        if (!TextUtils.isEmpty(key)) {
            saveShowLastTime(key);
        }
    }

    private void preloadRewardScene(final Activity context, String sceneAdId, String sceneName) {
        // preload
        AppLogger.warn(TAG, "preloadAdWith" + sceneName + "SceneScene sceneAdId: " + sceneAdId);
        if (!TextUtils.isEmpty(sceneAdId)) {
            RewardAdManager.getInstance().preloadAd(context, sceneAdId);
            AppLogger.warn(TAG, "preloadAdWith" + sceneName + "Scene do preload");
        } else {
            AppLogger.warn(TAG, "preloadAdWith" + sceneName + "Scene Scene sceneAdId is null");
        }
    }

    public void preloadSplashScene(final Activity context) {
        String adId = getAdConfig().getInterstitialIds().launchCompleteId;
        if (!TextUtils.isEmpty(adId)) {
            FullScreenAdManager.getInstance().preloadAd(context, adId);
            AppLogger.warn(TAG, "preloadOrShowAdWithSplashScene launch_complete_interstitial");
        } else {
            AppLogger.warn(TAG, "preloadOrShowAdWithSplashScene launch_complete_interstitial is null");
        }

        adId = getAdConfig().getInterstitialIds().homeId;
        if (!TextUtils.isEmpty(adId)) {
            FullScreenAdManager.getInstance().preloadAd(context, adId);
            AppLogger.warn(TAG, "preloadOrShowAdWithSplashScene home_interstitial ");
        } else {
            AppLogger.warn(TAG, "preloadOrShowAdWithSplashScene home_interstitial is null");
        }

        adId = getAdConfig().getInterstitialIds().appResumeId;
        preloadScene(context, adId, "appResume");

        adId = getAdConfig().getInterstitialIds().downloadPageId;
        preloadScene(context, adId, "downloadPage");

        adId = getAdConfig().getInterstitialIds().rankingsId;
        preloadScene(context, adId, "rankingsPage");

        adId = getAdConfig().getInterstitialIds().myPageId;
        preloadScene(context, adId, "myPage");

        adId = getAdConfig().getInterstitialIds().appResumeId;
        preloadScene(context, adId, "applicationResume");
    }

    private void preloadScene(final Activity context, String sceneAdId, String sceneName) {
        preloadSceneInner(context, sceneAdId, sceneName, false);
    }

    private void preloadSceneInner(final Activity context, String sceneAdId, String sceneName, boolean usePauseInstance) {
        AppLogger.warn(TAG, "preloadAdWith" + sceneName + "SceneScene sceneAdId: " + sceneAdId);
        if (!TextUtils.isEmpty(sceneAdId)) {
            if (usePauseInstance) {
                FullScreenAdManager.getPauseInstance().preloadAd(context, sceneAdId);
            } else {
                FullScreenAdManager.getInstance().preloadAd(context, sceneAdId);
            }
            AppLogger.warn(TAG, "preloadAdWith" + sceneName + "Scene do preload");
        } else {
            AppLogger.warn(TAG, "preloadAdWith" + sceneName + "Scene Scene sceneAdId is null");
        }
    }
}
