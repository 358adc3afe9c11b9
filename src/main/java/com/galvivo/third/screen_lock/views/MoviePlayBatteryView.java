/*
 * A lock-screen item that inflates a battery layout, pushes BatteryState values into its
 * BatteryProgressView, and refreshes a time label on each update. It also supplies the target
 * ViewState that ScreenLockBaseItemView.interpolate animates toward: fully transparent, with a
 * vertical target of margin plus 60 dp.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.third.R;

import com.galvivo.third.screen_lock.BatteryState;
import app.utils.TimeFormatter;

public class MoviePlayBatteryView extends ScreenLockBaseItemView
{
    /**
     * None of these fields has an initializer. An initializer would run after the superclass
     * constructor and overwrite the values that bindViews assigned during it.
     */
    private float margin;
    private BatteryHolder batteryHolder;
    private ViewState targetState;

    /**
     * Caches the two child lookups once, so each update avoids findViewById.
     */
    static class BatteryHolder
    {
        BatteryProgressView progressView;
        TextView timeText;

        BatteryHolder(View view) {
            progressView = (BatteryProgressView) view.findViewById(R.id.battery_progress);
            timeText = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    public void updateBattery(BatteryState state) {
        // Returns early if no views are bound or there is no state, so nothing changes.
        if (batteryHolder == null) {
            return;
        }

        if (state == null) {
            return;
        }
        batteryHolder.progressView.setProgress(state.progress);
        batteryHolder.progressView.setStatus(state.status);
        // The clock text changes only when a battery update arrives.
        batteryHolder.timeText.setText(TimeFormatter.getCurrentTime());
    }

    public MoviePlayBatteryView(Context context) {
        super(context);
    }

    public MoviePlayBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoviePlayBatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_movie_play_battery;
    }

    @Override
    protected void bindViews(View root) {
        batteryHolder = new BatteryHolder(root);

        margin = getResources().getDimension(R.dimen.screen_lock_battery_margin);
        targetState = new ViewState();
        // unitPx, one dp in pixels, is set before bindViews. For example, a 20 px margin at
        // density 3 gives 20 + 180 = 200.
        targetState.posY = margin + 60 * unitPx;
        targetState.alpha = 0.0F;
    }

    @Override
    protected ViewState getTargetModel() {
        return targetState;
    }
}
