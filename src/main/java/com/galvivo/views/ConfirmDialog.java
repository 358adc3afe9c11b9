/*
 * Shows one app-wide prompt built from the promptDialogJson config. k checks that the activity is
 * alive, that dialogOpen is 1 and that no prompt is showing, then replaces the static instance. m
 * reads dialogType, and type 0 makes the prompt closable by cancel, back or outside touch. Button
 * taps go through o, which reports to the action listener via onClick and then to the
 * OnConfirmListener; l dismisses and clears the instance.
 */
package com.galvivo.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galvivo.base.R;
import com.galvivo.request.utils.AppConfig;

import app.utils.JsonParser;
import dialogconfig.DialogConfig;

public class ConfirmDialog extends CommonDialog {

    private static ConfirmDialog instance;
    private static final short[] short_ = null;

    private OnConfirmListener confirmListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    static ConfirmDialog access$11400() {
        return instance;
    }

    private static DialogConfig promptConfig() {
        // The JSON is parsed again on each call, so k and m both read the current
        // AppConfig.promptDialogJson.
        return JsonParser.getInstance().fromJson(AppConfig.promptDialogJson, DialogConfig.class);
    }

    public static void k(Activity activity) {
        DialogConfig config = promptConfig();
        if (activity == null || activity.isFinishing() || config == null || config.getDialogOpen() != 1 || n()) {
            return;
        }
        // Any earlier instance is dismissed and cleared before the new one is stored.
        l();
        boolean closable = m() == 0;
        instance = new ConfirmDialog(activity);
        instance.setTitleText(config.getDialogTitle());
        instance.setMessageText(config.getDialogContent());
        // A blank button text keeps the default confirm label set in initViews.
        if (!TextUtils.isEmpty(config.getButtonText())) {
            instance.setConfirmText(config.getButtonText());
        }
        // Closable only when m() returns 0, which includes the case where the config cannot be
        // read.
        instance.setCancelVisible(closable);
        instance.setCancelable(closable);
        instance.setCanceledOnTouchOutside(closable);
        instance.setActionListener(new ConfirmClickListener(config, activity));
        instance.show();
    }

    public static void l() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        instance = null;
    }

    public static int m() {
        DialogConfig config = promptConfig();
        // A missing config counts as type 0.
        return config == null ? 0 : config.getDialogType();
    }

    public static boolean n() {
        return instance != null && instance.isShowing();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    protected void initViews() {
        // Runs during the CommonDialog constructor, before this class's own constructor body.
        super.initViews();
        setConfirmText("确定");
        setCancelText("取消");
        // Replaces the listeners CommonDialog set, so every tap goes through o.
        views.confirmView.setOnClickListener(v -> o(true));
        views.cancelView.setOnClickListener(v -> o(false));
    }

    @Override
    public CommonDialog setCancelText(CharSequence cancelText) {
        super.setCancelText(cancelText);
        // An empty cancel text hides the cancel button and its divider.
        setCancelVisible(!TextUtils.isEmpty(cancelText));
        return this;
    }

    public CommonDialog setCancelVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        views.cancelView.setVisibility(visibility);
        views.divider.setVisibility(visibility);
        return this;
    }

    public CommonDialog setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public void o(boolean confirmed) {
        onClick(confirmed ? views.confirmView : views.cancelView);
        if (confirmed && confirmListener != null) {
            // isForce is true when cancel is hidden, that is, when the user had no way to decline.
            confirmListener.onConfirm(views.cancelView.getVisibility() != View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // With cancel hidden, back is ignored because super is not called; otherwise back acts as
        // cancel.
        if (views.cancelView.getVisibility() == View.VISIBLE) {
            o(false);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(boolean isForce);
    }
}
