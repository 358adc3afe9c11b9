/*
 * Item showing the current time from TimeFormatter. Its target ViewState shrinks the text to 0.413
 * of its size on both axes and shifts it to keep it centred on the reduced size. refreshTime
 * updates the text and does nothing before bindViews has run.
 */
package com.galvivo.third.screen_lock.views;

import app.utils.DensityUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.third.R;

import app.utils.TimeFormatter;

public class ScreenLockItemTimeView extends ScreenLockBaseItemView {
    private TimeViewHolder views;
    private float baseSize;
    private float smallSize;
    private float offsetY;
    private ViewState model;

    static class TimeViewHolder {
        TextView timeText;

        TimeViewHolder(View root) {
            timeText = root.findViewById(R.id.C);
        }
    }

    public ScreenLockItemTimeView(Context context) {
        super(context);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View root) {
        views = new TimeViewHolder(this);
        baseSize = getResources().getDimension(R.dimen.b);
        smallSize = getResources().getDimension(R.dimen.c);
        offsetY = baseSize - smallSize;
        float tx = getResources().getDimension(R.dimen.d);
        float ty = DensityUtil.dp2px(64.0F);
        float scale = 0.413f;
        // Moves left by half the scaled width and up by half the scaled 64dp height from offsetY.
        // For example, a width of 200px gives an x of -200 × 0.413 × 0.5 = -41.3.
        model = new ViewState(-tx * scale * 0.5f, offsetY - ty * scale * 0.5f);
        model.scaleY = scale;
        model.scaleX = scale;
        refreshTime();
    }

    public void refreshTime() {
        // Does nothing before bindViews has created the holder.
        if (views == null) {
            return;
        }
        views.timeText.setText(TimeFormatter.getCurrentTime());

    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_item_time;
    }

    @Override
    protected ViewState getTargetModel() {
        return model;
    }
}
