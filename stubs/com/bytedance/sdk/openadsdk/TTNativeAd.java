// Stand-in for Pangle/CSJ (com.bytedance.sdk.openadsdk): a native ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** A loaded native ad and its view. */
public interface TTNativeAd {

    View getAdView();

    interface AdInteractionListener {

        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
