/*
 * Declares an ad provider on top of BaseProvider. The show methods take an Activity and return
 * nothing. The create methods return a View for the caller to place, built from a Context plus a
 * gravity or a layout resource. An AdListener can be set for ad callbacks.
 */
package com.galvivo.plugin.provider;

import android.app.Activity;
import android.content.Context;
import android.view.View;


import ads.AdConfig;
import app.ads.AdListener;

public interface IAdmobProvider extends BaseProvider {

    @Override
    void init(Context context);

    void setThirdAdListener(AdListener adListener);

    void showSplashAd(Activity activity);

    void showInsertAd(Activity activity, boolean isLoading);

    View createBannerAd(Context context, int gravity);

    View createNativeAd(Context context, int layoutResID, int rule);

    View createNativeAdForPlay(Context context, int layoutResID, int layoutGravity);

    View createNativeAdForPause(Context context, int layoutResID, int layoutGravity);

    void showRewardAd(Activity activity, AdConfig adConfig, int index);

    void showInoutAd(Activity activity, boolean isLoading);
}
