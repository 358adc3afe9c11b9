/*
 * Clips the image's drawing to a circle or a rounded rectangle held in one Path. The path is
 * rebuilt whenever the size, the radius or the circle flag changes, and onDraw clips to it only
 * when it is non-empty.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvivo.views.R;

/** An ImageView clipped to a circle or to rounded corners. */
public class CustomRoundImageView extends AppCompatImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;
    /**
     * Takes precedence over radius in updatePath.
     */
    private boolean circle;

    public CustomRoundImageView(Context context) {
        this(context, null);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundImageView, defStyleAttr, 0);
            radius = typedArray.getDimension(R.styleable.CustomRoundImageView_imageCornerRadius, 0);
            circle = typedArray.getBoolean(R.styleable.CustomRoundImageView_roundAsCircle, false);
            typedArray.recycle();
        }
    }

    public void setCornerRadius(float radius) {
        this.radius = radius;
        // Rebuilds the path at the current size; before the first layout that size is 0 by 0, and
        // onSizeChanged rebuilds the path again once a real size is known.
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int w, int h) {
        path.reset();
        if (circle) {
            // A centred circle with the smaller side as its diameter, so a 200 by 100 view clips
            // to a 100 px circle in its middle.
            path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else if (radius > 0) {
            rect.set(0, 0, w, h);
            // With radius 0 or less and no circle, the path stays empty, which onDraw takes as no
            // clipping.
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (path.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // The clip applies only to the image drawing; restoreToCount returns the canvas to its
        // state before the save.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
