/*
 * Draws a full background ring and, over it, an arc whose sweep is percent times 360 degrees, both
 * in the same oval. The front colour is chosen on each draw from the progress type, and every
 * setter only stores its value and invalidates.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring with an arc from the top, clockwise, for the progress; progress type {@link #TYPE_ERROR} draws the arc in the error colour. */
public class ProgressCircleView extends View {

    public static final int TYPE_NORMAL = 0;
    /**
     * Any type other than this one draws as normal.
     */
    public static final int TYPE_ERROR = -1;
    private static final int COLOR_ERROR = 0xFFFF4D4F;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int frontColor = 0xFF1E90FF;
    private int progressType = TYPE_NORMAL;
    private float percent;

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 2 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(0x33000000);
        frontPaint.setStyle(Paint.Style.STROKE);
        frontPaint.setStrokeWidth(stroke);
        frontPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressBackgroundColor(int color) {
        backPaint.setColor(color);
        invalidate();
    }

    public void setProgressFrontColor(int color) {
        frontColor = color;
        invalidate();
    }

    public void setProgressType(int type) {
        progressType = type;
        invalidate();
    }

    public void setPercent(float percent) {
        // Clamped to 0..1, so 1.5 draws a full ring and -0.2 draws no arc.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke width so the stroke stays inside the padding instead
        // of being cut off at the edges.
        float half = backPaint.getStrokeWidth() / 2f;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, backPaint);
        frontPaint.setColor(progressType == TYPE_ERROR ? COLOR_ERROR : frontColor);
        // An error with no progress draws a full ring in the error colour; otherwise 0.25 gives a
        // 90 degree arc that starts at the top (-90 degrees) and runs clockwise.
        float sweep = progressType == TYPE_ERROR && percent == 0 ? 360f : 360f * percent;
        // At zero sweep only the background ring is drawn.
        if (sweep > 0) {
            canvas.drawArc(oval, -90f, sweep, false, frontPaint);
        }
    }
}
