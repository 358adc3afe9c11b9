/*
 * Clips the layout's own drawing and its children to a rounded rectangle whose four corners can
 * differ. The nested Corners object holds the radii and a Path built from them. The constructor
 * sets one radius for every corner, onSizeChanged rebuilds the path for the new size, and draw
 * clips the canvas to that path before FrameLayout draws.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galvivo.views.R;

/** A FrameLayout that clips itself and its children to rounded corners, each corner with its own radius. */
public class RoundFrameLayout extends FrameLayout {

    /** The four corner radii of a view and the outline they make. */
    public static class Corners {

        private final View owner;
        /**
         * Eight values, an x and a y radius per corner, in the order top-left, top-right,
         * bottom-right, bottom-left, which is how Path.addRoundRect reads them.
         */
        private final float[] radii = new float[8];
        private final Path path = new Path();
        private final RectF rect = new RectF();

        Corners(View owner) {
            this.owner = owner;
        }

        public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            radii[0] = radii[1] = topLeft;
            radii[2] = radii[3] = topRight;
            radii[4] = radii[5] = bottomRight;
            radii[6] = radii[7] = bottomLeft;
            // Before the first layout the owner is 0 by 0, so the path stays empty until
            // onSizeChanged rebuilds it.
            updatePath(owner.getWidth(), owner.getHeight());
            owner.invalidate();
        }

        void updatePath(int width, int height) {
            path.reset();
            rect.set(0, 0, width, height);
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }

        /**
         * True when any radius is above zero; when all are zero, draw skips clipping.
         */
        boolean isRound() {
            for (float radius : radii) {
                if (radius > 0) {
                    return true;
                }
            }
            return false;
        }
    }

    public final Corners cornerRadius = new Corners(this);

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Falls back to 4 dp, which is 8 px at density 2, for all four corners unless the
        // roundCornerRadius attribute gives a value.
        float radius = 4 * context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout, defStyleAttr, 0);
            radius = typedArray.getDimension(R.styleable.RoundFrameLayout_roundCornerRadius, radius);
            typedArray.recycle();
        }
        cornerRadius.setCornerRadius(radius, radius, radius, radius);
        // Without this, a layout with no background can have its draw pass skipped, and the clip
        // in draw would never run.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cornerRadius.updatePath(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!cornerRadius.isRound()) {
            super.draw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(cornerRadius.path);
        super.draw(canvas);
        // Restoring to the saved count removes the clip, so it doesn't affect later drawing on the
        // same canvas.
        canvas.restoreToCount(save);
    }
}
