/*
 * Action listener for the prompt shown by ConfirmDialog.k. Confirming with a configured button URL
 * opens that URL and keeps the dialog open. Otherwise, and on cancel, it dismisses the dialog held
 * in ConfirmDialog's static instance, which must still be set.
 */
package com.galvivo.views;

import android.app.Activity;
import android.text.TextUtils;

import dialogconfig.DialogConfig;
import app.util.KeyboardUtils;

class ConfirmClickListener implements CommonDialog.OnActionListener{

    final DialogConfig config;
    final Activity activity;

    ConfirmClickListener(DialogConfig config, Activity activity) {
        this.config = config;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean confirmed) {

        if (confirmed) {
            if (!TextUtils.isEmpty(this.config.getButtonUrl())) {
                KeyboardUtils.openUrl(this.activity, this.config.getButtonUrl());
            } else {
                ConfirmDialog.access$11400().dismiss();
            }
        } else {
            ConfirmDialog.access$11400().dismiss();
        }
    }
}
