// Stand-in for Pangle/CSJ GroMore mediation (com.bytedance.sdk.openadsdk.mediation): events of a template-rendered ad.
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

/** Render result, clicks and impressions of an express (template) ad. */
public interface MediationExpressRenderListener {

    void onRenderSuccess(View view, float width, float height, boolean isExpress);

    void onRenderFail(View view, String msg, int code);

    void onAdClick();

    void onAdShow();
}
