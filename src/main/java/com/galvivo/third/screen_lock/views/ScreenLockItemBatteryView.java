/*
 * Lock-screen item that shows the battery level text and a progress view filled from a
 * BatteryState. bindViews builds the target ViewState handed out by getTargetModel: posY is
 * R.dimen.b plus 60 unitPx, with alpha 0.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.third.R;

import com.galvivo.third.screen_lock.BatteryState;

public class ScreenLockItemBatteryView extends ScreenLockBaseItemView {
    private BatteryViewHolder views;
    private float startX;
    private ViewState model;

    public ScreenLockItemBatteryView(Context context) {
        super(context);
    }

    public ScreenLockItemBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View root) {
        views = new BatteryViewHolder(root);
        startX = getResources().getDimension(R.dimen.b);
        model = new ViewState();
        model.posY = startX + 60 * unitPx;
        model.alpha = 0;
    }

    public void bindData(final BatteryState state) {
        // Calls made before bindViews, or with a null state, are ignored.
        if (views == null || state == null) {
            return;
        }

        views.levelText.setText(state.text);
        views.batteryView.setProgress(state.progress);
        views.batteryView.setStatus(state.status);
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_item_battery;
    }

    @Override
    protected ViewState getTargetModel() {
        return model;
    }

    static class BatteryViewHolder {
        BatteryProgressView batteryView;
        TextView levelText;

        BatteryViewHolder(View root) {
            batteryView = root.findViewById(R.id.i);
            levelText = root.findViewById(R.id.y);
        }
    }
}
