/*
 * Item showing the date and the weekday, both filled from TimeFormatter. Its target ViewState is
 * shifted 90dp across and 10dp plus the gap between R.dimen.b and R.dimen.c down. interpolate also
 * fades the weekday text as progress rises.
 */
package com.galvivo.third.screen_lock.views;

import app.utils.DensityUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.third.R;

import app.utils.TimeFormatter;

public class ScreenLockItemDateView extends ScreenLockBaseItemView {
    protected DateViewHolder views;
    protected ViewState model;
    private float baseSize;
    private float smallSize;
    private float offsetY;

    public static class DateViewHolder {
        TextView dateText;
        TextView weekText;

        public DateViewHolder(View root) {
            dateText = root.findViewById(R.id.z);
            weekText = root.findViewById(R.id.A);
        }
    }

    public ScreenLockItemDateView(Context context) {
        super(context);
    }

    public ScreenLockItemDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View root) {
        this.views = new DateViewHolder(this);
        baseSize = getResources().getDimension(R.dimen.b);
        smallSize = getResources().getDimension(R.dimen.c);
        // offsetY is the difference between the large and the small size dimensions, reused as the
        // vertical base of the target.
        offsetY = baseSize - smallSize;
        float tx = DensityUtil.dp2px(90.0F);
        float ty = DensityUtil.dp2px(10.0F);

        model = new ViewState(tx, offsetY + ty);
        refreshText();
    }

    @Override
    public void interpolate(float progress) {
        super.interpolate(progress);

        if (views == null) {
            return;
        }
        // Linear from 0.5 at progress 0 to 0 at progress 1; for example, progress 0.4 gives 0.3.
        float alpha = 0.5f - progress * (0.5f);
        views.weekText.setAlpha(alpha);
    }

    public void refreshText() {
        // Does nothing before bindViews has created the holder.
        if (views == null) {
            return;
        }
        views.dateText.setText(TimeFormatter.getDateText());
        views.weekText.setText(TimeFormatter.getWeekText());
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_item_date;
    }

    @Override
    protected ViewState getTargetModel() {
        return model;
    }
}
