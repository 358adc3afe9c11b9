/*
 * Declares an ad provider alongside IAdmobProvider, with different signatures. Banner, native and
 * splash views are created with a ViewGroup container passed in, and createNativeAd takes an extra
 * play_time value. showRewardAd needs no Activity, while the insert and inout show methods still
 * take one plus an isLoading flag.
 */
package com.galvivo.plugin.provider;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;


import ads.AdConfig;
import app.ads.AdListener;

public interface IMintegralProvider extends BaseProvider {

    @Override
    void init(Context context);

    void setThirdAdListener(AdListener adListener);

    void showInsertAd(Activity activity, boolean isLoading);

    View createBannerAd(Context context, int items, ViewGroup container);

    View createNativeAd(Context context, int layoutResId, int rule, int play_time);

    View createNativeAdForPlay(Context context, int layoutResID, ViewGroup container);

    View createNativeAdForPause(Context context, int layoutResID, ViewGroup container);

    View createSplashAdView(Context context, int layoutResID, ViewGroup container);

    void showRewardAd(AdConfig adConfig, int index);

    void showInoutAd(Activity activity, boolean isLoading);
}
