/*
 * Loads one feed ad through the TTAdSdk mediation layer and places it into a caller-supplied
 * ViewGroup, reporting each stage to the hooks inherited from DelegatingAdListener. loadAndShowAd
 * records the container and size, resolves the placement id and, after validation, builds an
 * AdSlot and starts the request. The load listener keeps the first returned ad and shows it at
 * once. Template ads attach their view when rendering succeeds, while self-rendered ads build and
 * attach a view immediately. The listeners, the current ad and the container are instance fields
 * of one shared singleton, so each new load replaces them.
 */
package ads2;

import app.ads.AdIdResolver;
import app.ads.AdLog;
import app.viewutil.ViewUtilsKt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.cydelio.ads.enity.AdsResourceEnum;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;

import app.ads.AdCallback;
import app.ads.NativeViewBuilder;

import java.util.List;

public class FeedAdManager extends DelegatingAdListener {

    /**
     * Created lazily by getInstance, so every caller shares the container, ad and listener fields
     * below.
     */
    private static FeedAdManager instance;

    /**
     * Read by the load listener only when the ad arrives, so a second loadAndShowAd call before
     * then sends the earlier ad into the newer container.
     */
    private ViewGroup container;
    private int width;
    private int height;

    private FeedAdManager() {
    }

    /**
     * Rebuilt by createLoadListener before each request, capturing that request's activity,
     * placement id, type and callback.
     */
    private TTAdNative.FeedAdListener feedAdListener;

    /**
     * Rebuilt in showFeedAd for each displayed ad, and also the target that interactionListener
     * forwards self-rendered clicks and impressions to.
     */
    private MediationExpressRenderListener renderListener;

    /**
     * Holds the first ad of the most recent successful load; the render callbacks read it when
     * they fire, so they see whichever ad is current then.
     */
    private TTFeedAd feedAd;
    private TTNativeAd.AdInteractionListener interactionListener;

    /**
     * Set true once a request has been issued and set false when onFeedAdLoad finishes, whether or
     * not the list held an ad.
     */
    private boolean loading;

    private boolean autoShowLater = false;

    /**
     * Validates the type and the placement id before any request is made: a null type only logs,
     * while an empty or "0" id is also reported through onPlacementDisabled.
     */
    private void loadAndShowAdInner(final Activity activity, int width, int height, String placementIdReal, final AdsResourceEnum adsTypeEnum, final AdCallback cb,
                                    boolean preloadAfterShow) {

        if (adsTypeEnum == null) {
            AdLog.w("loadAnsShowAdInner, but adsTypeEnum is null");
            return;
        }

        // For example, if resolve returns "0" or "", the method stops here, so doLoadFeedAd never
        // runs and no listeners are created.
        if (TextUtils.isEmpty(placementIdReal) || "0".equals(placementIdReal)) {
            AdLog.w("loadAnsShowAdInner, but adsTypeEnum is null");
            onPlacementDisabled(activity, "placementId 为空，当前广告位没有开启");
            return;
        }

        doLoadFeedAd(activity, width, height, placementIdReal, adsTypeEnum, cb);
    }

    /**
     * 使用 TTFeedAd 对象信息渲染页面上的布局组件
     */
    private void showFeedAd(Activity activity, ViewGroup parentContainer, String placementIdReal, final AdsResourceEnum adsTypeEnum, AdCallback cb) {

        AdLog.w("showFeedAd");
        if (feedAd == null) {
            //调用此方法前请先进行广告加载，并等待加载完毕后再调用
            AdLog.d("请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        createRenderListener(activity, parentContainer, placementIdReal, adsTypeEnum, cb);
        // If the ad has no mediation manager, nothing is rendered or reported, and the ad stays
        // stored but unseen.
        MediationNativeManager manager = feedAd.getMediationManager();
        if (manager != null) {
            // Template ads finish asynchronously, with the view attached in
            // renderListener.onRenderSuccess; self-rendered ads are attached and reported as
            // loaded synchronously in the else branch.
            if (manager.isExpress()) {
                //模板渲染
                feedAd.setExpressRenderListener(renderListener);
                feedAd.render();
            } else {
                //自渲染
                View adView = NativeViewBuilder.createView(feedAd, activity, null, interactionListener);
                if(adView != null) {
                    // ViewGroup.addView rejects a view that still has a parent, so
                    // removeFromParent runs before the container is cleared and refilled with only
                    // this ad.
                    ViewUtilsKt.removeFromParent(adView);
                    parentContainer.removeAllViews();
                    parentContainer.addView(adView);
                    // This is the only place the self-render path reports a load; if
                    // NativeViewBuilder returns null, this method sends neither a load event nor a
                    // failure.
                    onAdLoaded(manager, adsTypeEnum);
                }
            }
        }
    }


    private void doLoadFeedAd(Activity activity, int width, int height, String placementIdReal, final AdsResourceEnum adsTypeEnum, AdCallback cb) {
        //创建feed广告请求参数AdSlot

        AdLog.w("doLoadFeedAd");
        // Requests exactly one ad sized width by height, and passes per-network video and download
        // options through the mediation slot as extra objects.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementIdReal) //广告位id
                .setImageAcceptedSize(width, height)//期望模板广告view的size
                .setAdCount(1) //请求广告数量
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("key_gdt_video_option", new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build())//优量汇视频自动播放、静音、播放策略
                        .setExtraObject("key_baidu_request_parameters", new RequestParameters.Builder().downloadAppConfirmPolicy(2).build())//百度下载类广告的确认策略
                        .setExtraObject("key_baidu_cache_video_only_wifi", true)//百度仅仅在wifi环境下缓存视频
                        .setExtraObject("key_gdt_min_video_duration", 1000)//优量汇视频最小时长
                        .setExtraObject("key_gdt_max_video_duration", 2000)//优量汇视频最大时长
                        .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)//优量汇的下载类广告的下载确认弹窗样式控制
                        .build())
                .build();

        //创建AdSlot后调用loadFeedAd
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The listener must exist before loadFeedAd, because the field's value is the callback
        // handed to the SDK; building it here captures this request's arguments.
        createLoadListener(activity, placementIdReal, adsTypeEnum, cb);
        mTTAdNative.loadFeedAd(adSlot, feedAdListener);

        loading = true;

    }

    public static FeedAdManager getInstance() {
        // Locking on the class makes the null check and the creation atomic, so concurrent first
        // calls still get a single instance.
        synchronized (FeedAdManager.class) {
            if (instance == null) {
                instance = new FeedAdManager();
            }
        }
        return instance;
    }

    private void createLoadListener(Activity activity, String placementIdReal, final AdsResourceEnum adsTypeEnum, AdCallback cb) {

        feedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String errMsg) {
                AdLog.d("FeedAd onError errCode: " + code + ", errMsg: " + errMsg);

                if (cb != null) {
                    cb.report("onError", errMsg);
                }

                // Reports to the optional per-call callback first, then to the delegate hook, with
                // an error built from the SDK code and message.
                onAdLoadError(createError(code, errMsg), placementIdReal, adsTypeEnum);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                AdLog.d("FeedAd onFeedAdLoad isAutoShowLater：" + autoShowLater);

                if (cb != null) {
                    cb.report("onFeedAdLoad", "");
                }


                if (ads != null && ads.size() > 0) {
                    // Only the first ad is kept; setAdCount(1) asks for a single ad, and any
                    // others in the list are ignored.
                    feedAd = ads.get(0);

                    // Showing happens before onAdCached, so for a self-rendered ad the delegate
                    // sees onAdLoaded before onAdCached, while for a template ad onAdLoaded waits
                    // for render success.
                    showFeedAd(activity, container, placementIdReal, adsTypeEnum, cb);

                    onAdCached(placementIdReal, adsTypeEnum);
                } else {

                    AdLog.w("FeedAd load success, but list is null");

                    // A null or empty list is turned into a failure with local code -9000, so it
                    // still reaches onAdLoadError.
                    onAdLoadError(createError(-9000, "FeedAd load success, but list is null"), placementIdReal, adsTypeEnum);
                }
                loading = false;
            }
        };
    }

    private void createRenderListener(final Activity activity, final ViewGroup parentContainer, final String placementIdReal, final AdsResourceEnum adsTypeEnum, final AdCallback tempCb) {
        // Captures the container and callback of the current show; the methods below run later, on
        // SDK events.
        renderListener = new MediationExpressRenderListener() {

            @Override
            public void onRenderSuccess(View view, float v, float v1, boolean b) {
                AdLog.d("FeedAd onRenderSuccess parentContainer：" + parentContainer);
                if(tempCb != null){
                    tempCb.report("onRenderSuccess", "");
                }
                // The view is added only when both the ad and the container exist, but onAdLoaded
                // is reported regardless, with a null manager when feedAd is null.
                if (feedAd != null && parentContainer != null) {
                    // The attached view is fetched from the ad, not taken from the callback's view
                    // argument.
                    View expressFeedView = feedAd.getAdView();
                    AdLog.d("FeedAd expressFeedView：" + expressFeedView);

                    ViewUtilsKt.removeFromParent(expressFeedView);
                    parentContainer.removeAllViews(); // 展示广告前移除父容器中所有View
                    parentContainer.addView(expressFeedView);
                }


                MediationNativeManager mediationBaseManager = (feedAd != null) ? feedAd.getMediationManager() : null;
                onAdLoaded(mediationBaseManager, adsTypeEnum);
            }

            @Override
            public void onAdClick() {
                AdLog.d("FeedAd onAdClick");

                if(tempCb != null){
                    tempCb.report("onAdClick", "");
                }

                MediationNativeManager mediationBaseManager = (feedAd != null) ? feedAd.getMediationManager() : null;
                onAdClicked(mediationBaseManager, adsTypeEnum, false);
            }

            @Override
            public void onAdShow() {
                AdLog.d("FeedAd onAdShow");
                if(tempCb != null){
                    tempCb.report("onAdShow", "");
                }
                MediationNativeManager mediationBaseManager = (feedAd != null) ? feedAd.getMediationManager() : null;

                AdLog.i("preloadFeedAd after onAdShow , placementId:" + placementIdReal);
                // Every impression ends here, whether it comes from a template ad or from a
                // self-rendered ad via interactionListener.
                onAdShown(mediationBaseManager, adsTypeEnum, false);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                AdLog.d("FeedAd onRenderFail");
                if(tempCb != null){
                    tempCb.report("onRenderFail", "");
                }
                // Render failure goes to onAdFailed with local code -9001, keeping it apart from
                // the load errors sent to onAdLoadError.
                onAdFailed(createError(-9001, "onRenderFail"), placementIdReal, adsTypeEnum, false);
            }


        };

        // 自渲染广告的展示与点击同样经由渲染回调上报
        interactionListener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Both click kinds collapse into one onAdClick, so the delegate cannot tell a
                // creative click from a plain click.
                renderListener.onAdClick();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                renderListener.onAdClick();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                renderListener.onAdShow();
            }
        };
    }


    public void loadAndShowAd(Activity activity, ViewGroup parentContainer, int width, int height, String placementId) {
        // These fields are overwritten on every call, even when the placement later proves
        // disabled.
        this.container = parentContainer;
        this.width = width;
        this.height = height;
        AdLog.i("loadAnsShowAd   placementId:" + placementId);
        // The resolved id, not the caller's, is the one validated and placed in the AdSlot.
        String placementIdReal = AdIdResolver.resolve(placementId);
        // The type is fixed to CSJ_FEED, and no per-call callback is passed, so only the delegate
        // hooks hear about this request.
        AdsResourceEnum adsTypeEnum = AdsResourceEnum.CSJ_FEED;
        loadAndShowAdInner(activity, width, height, placementIdReal, adsTypeEnum, null, false);
    }

}
