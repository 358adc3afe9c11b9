/*
 * Clickable item that asks in a dialog whether to turn off the lock screen. On confirm it
 * dismisses the dialog, disables BatteryStateGroup, posts BatteryState(5) and shows a toast; on
 * cancel it only dismisses the dialog. Its target state sits 10 unitPx below the size-difference
 * offset at full opacity.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.third.R;
import com.galvivo.views.CommonDialog;
import com.galvivo.views.widgets.ToastUtils;

import app.viewutil.ViewTracker;
import com.galvivo.third.screen_lock.BatteryState;
import com.galvivo.third.screen_lock.BatteryStateGroup;

import org.greenrobot.eventbus.EventBus;

public class ScreenLockItemMenuView extends ScreenLockBaseItemView implements View.OnClickListener {
    private float baseSize;
    private float smallSize;
    private float offsetY;
    private ViewState model;

    public ScreenLockItemMenuView(Context context) {
        super(context);
    }

    public ScreenLockItemMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View root) {
        // The whole item is the click target; no child view gets its own listener.
        setOnClickListener(this);
        baseSize = getResources().getDimension(R.dimen.b);
        smallSize = getResources().getDimension(R.dimen.c);
        offsetY = baseSize - smallSize;
        model = new ViewState();
        model.posY = offsetY + 10 * unitPx;
        model.alpha = 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_item_menu;
    }

    @Override
    protected ViewState getTargetModel() {
        return model;
    }

    @Override
    public void onClick(View v) {
        // The click is tracked before the dialog is built and shown.
        ViewTracker.trackClick(v);
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitleText(getStringById(R.string.screen_lock_close_title))
                .setMessageText(getStringById(R.string.screen_lock_close_message))
                .setConfirmText(getStringById(R.string.screen_lock_close_confirm))
                .setCancelText(getStringById(R.string.screen_lock_close_cancel))
                .setActionListener(new CommonDialog.OnActionListener() {
                    @Override
                    public void onResult(boolean isConfirm) {
                        if (isConfirm) {
                            dialog.dismiss();
                            // The group is disabled before the event is posted. The event code 5
                            // is the same one the bottom bar's icons post.
                            BatteryStateGroup.setEnabled(false);
                            EventBus.getDefault().post(new BatteryState(5));
                            ToastUtils.show(getStringById(R.string.screen_lock_closed));
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }
}
