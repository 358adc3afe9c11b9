/*
 * Contract for receiving ad lifecycle events from the mediation SDK: load, show, click, close,
 * reward, skip, cache, video completion, and load or show failures, each tagged with the
 * AdsResourceEnum it concerns. Implementers must supply the abstract callbacks, while skip, ready,
 * play-start and the three-argument onAdLoaded overload have empty defaults and can be left alone.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cydelio.ads.enity.AdsResourceEnum;

public interface AdEventListener {
    /**
     * Separate from the default onAdLoaded overload that also takes isPromotion; a caller invoking
     * one does not reach the other, so an implementer that needs both must handle both.
     */
    void onAdLoaded(MediationBaseManager mediationManager, AdsResourceEnum resourceEnum);

    // 广告显示成功
    void onAdShown(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPromotion);

    // 广告加载失败
    void onAdLoadError(CSJAdError csjAdError, String error, AdsResourceEnum resourceEnum);

    // 广告点击
    void onAdClicked(MediationBaseManager mediationManager, AdsResourceEnum resourceEnum, boolean isPromotion);

    //广告关闭
    void onAdClosed(MediationBaseManager mediationManager, AdsResourceEnum resourceEnum, boolean isPromotion);

    //广告展示失败
    void onAdShowError(CSJAdError csjAdError, String error, AdsResourceEnum adsResourceEnum, boolean isPromotion);

    //广告奖励
    void onAdRewarded(MediationBaseManager mediationBaseManager, AdsResourceEnum resourceEnum, boolean result);

    //广告跳过
    default void onAdSkipped(MediationBaseManager mediationBaseManager, AdsResourceEnum resourceEnum, boolean isPromotion) {
    }

    //广告缓存成功
    void onAdCached(String baseSlotId, AdsResourceEnum resourceEnum);

    //播放完成
    void onAdVideoComplete(MediationBaseManager mediationBaseManager, AdsResourceEnum resourceEnum, boolean isPromotion);

    // 广告素材加载完成
    default void onAdLoaded(MediationBaseManager mediationManager, AdsResourceEnum resourceEnum, boolean isPromotion) {
    }

    // 广告可以展示
    default void onAdReady(MediationBaseManager mediationManager, AdsResourceEnum resourceEnum, boolean isPromotion) {
    }

    // 开始播放
    default void onAdPlayStart(MediationBaseManager mediationManager, AdsResourceEnum resourceEnum, boolean isPromotion) {
    }
}
