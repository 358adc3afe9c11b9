/*
 * Dialog action listener that passes a CommonDialog's boolean result to
 * ResponseDecodeManager.jumpToSecurityUrl, together with the activity captured at construction.
 */
package com.galvivo.request.utils;

import android.app.Activity;

import com.galvivo.views.CommonDialog;

public final class ActivityDialogListener implements CommonDialog.OnActionListener {
    public final Activity activity;

    public ActivityDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean z) {
        ResponseDecodeManager.INSTANCE.jumpToSecurityUrl(this.activity, z);
    }
}
