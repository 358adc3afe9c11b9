package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

/** Builds the view of a self-rendered native feed ad and wires its show and click events. */
public class NativeViewBuilder {

    /** The ad's view in a frame (in parent's layout params when a parent is given), or null when the ad has none. */
    public static View createView(TTFeedAd ad, Activity activity, ViewGroup parent,
                                  TTNativeAd.AdInteractionListener listener) {
        View adView = ad.getAdView();
        if (adView == null) {
            return null;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        FrameLayout frame = new FrameLayout(activity);
        if (parent != null) {
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        frame.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        if (listener != null) {
            adView.setOnClickListener(v -> listener.onAdClicked(v, ad));
            frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    frame.removeOnAttachStateChangeListener(this);
                    listener.onAdShow(ad);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return frame;
    }
}
