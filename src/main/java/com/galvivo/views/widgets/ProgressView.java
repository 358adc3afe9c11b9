/*
 * Fills a rectangle from the left padding edge across the given fraction of the width inside the
 * padding, over the full height inside the padding.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin horizontal progress line filled from the left to the given fraction. */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF1E90FF);
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        // Clamped to 0..1 so the bar never draws past the right padding.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, 200 px inside the padding at 0.3 fills 60 px; at 0 nothing is drawn.
        float width = (getWidth() - getPaddingLeft() - getPaddingRight()) * percent;
        if (width > 0) {
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width,
                    getHeight() - getPaddingBottom(), paint);
        }
    }
}
