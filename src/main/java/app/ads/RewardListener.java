/*
 * Do-nothing AdEventListener where every callback it declares has an empty body, so a subclass can
 * override just the events it needs.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cydelio.ads.enity.AdsResourceEnum;

public class RewardListener implements AdEventListener {
    /**
     * Only this two-argument onAdLoaded is overridden here; the overload taking isPromotion, along
     * with onAdReady and onAdPlayStart, falls back to the interface's empty defaults.
     */
    @Override
    public void onAdLoaded(MediationBaseManager mediationManager, AdsResourceEnum resourceEnum) {

    }

    @Override
    public void onAdShown(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPromotion) {

    }

    @Override
    public void onAdLoadError(CSJAdError csjAdError, String error, AdsResourceEnum resourceEnum) {

    }

    @Override
    public void onAdClicked(MediationBaseManager mediationManager, AdsResourceEnum resourceEnum, boolean isPromotion) {

    }

    @Override
    public void onAdClosed(MediationBaseManager mediationManager, AdsResourceEnum resourceEnum, boolean isPromotion) {

    }

    @Override
    public void onAdShowError(CSJAdError csjAdError, String error, AdsResourceEnum adsResourceEnum, boolean isPromotion) {

    }

    @Override
    public void onAdRewarded(MediationBaseManager mediationBaseManager, AdsResourceEnum resourceEnum, boolean result) {

    }

    /**
     * The interface default is already empty, so this override behaves the same as inheriting it.
     */
    @Override
    public void onAdSkipped(MediationBaseManager mediationBaseManager, AdsResourceEnum resourceEnum, boolean isPromotion) {

    }

    @Override
    public void onAdCached(String baseSlotId, AdsResourceEnum resourceEnum) {

    }

    @Override
    public void onAdVideoComplete(MediationBaseManager mediationBaseManager, AdsResourceEnum resourceEnum, boolean isPromotion) {

    }
}
