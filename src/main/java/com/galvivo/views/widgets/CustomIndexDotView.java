/*
 * Draws one dot per page in a centred row and highlights the current one; setMaxIndex sets the
 * page count and setCurrentIndex picks the highlighted page. Dot radius and gap are fixed in
 * density-scaled pixels. onMeasure asks for exactly the row's width, and onDraw centres the row in
 * whatever width it is given.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A centred row of page dots, one per page, the current one highlighted. */
public class CustomIndexDotView extends View {

    private static final int COLOR_NORMAL = 0x80FFFFFF;
    private static final int COLOR_CURRENT = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;
    private int maxIndex;
    private int currentIndex;

    public CustomIndexDotView(Context context) {
        this(context, null);
    }

    public CustomIndexDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomIndexDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        dotGap = 6 * density;
    }

    public void setMaxIndex(int count) {
        maxIndex = Math.max(0, count);
        // An index that no longer fits the new count goes back to the first dot.
        if (currentIndex >= maxIndex) {
            currentIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentIndex(int index) {
        // Wraps any index, negatives included, into 0 to maxIndex - 1: with 5 pages, 7 gives 2 and
        // -1 gives 4.
        currentIndex = maxIndex > 0 ? ((index % maxIndex) + maxIndex) % maxIndex : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // n dots and n - 1 gaps: at density 1, 5 dots need 5 * 6 + 4 * 6 = 54 px, plus padding.
        int width = (int) (maxIndex * dotRadius * 2 + Math.max(0, maxIndex - 1) * dotGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dotRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single page or none draws nothing, although onMeasure still reserves room for one dot.
        if (maxIndex <= 1) {
            return;
        }
        float total = maxIndex * dotRadius * 2 + (maxIndex - 1) * dotGap;
        float x = (getWidth() - total) / 2f + dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < maxIndex; i++) {
            paint.setColor(i == currentIndex ? COLOR_CURRENT : COLOR_NORMAL);
            canvas.drawCircle(x, y, dotRadius, paint);
            x += dotRadius * 2 + dotGap;
        }
    }
}
