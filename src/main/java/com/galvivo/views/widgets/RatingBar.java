/*
 * Builds the row from StarView children, one per star, and shows the rating by giving each star a
 * fill fraction: a rating of 2.5 fills the first two stars fully, the third by half and the rest
 * not at all. setStarCount rebuilds the children and reapplies the current rating, and setStar
 * clamps the rating and spreads it across the stars. Touch only works while a listener is set and
 * the view is enabled. Then every down, move and up maps the finger's x position to a half or
 * whole star and reports any change.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/** A row of stars filled up to the rating; with a change listener set, touching it picks a rating in half-star steps. */
public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private static final int COLOR_FILL = 0xFFFFB400;
    private static final int COLOR_EMPTY = 0xFFDDDDDD;

    /**
     * Starts at 0 so the constructor's call to setStarCount(5) gets past the equality check and
     * builds the stars.
     */
    private int starCount;
    private float star;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setStarCount(5);
    }

    public void setStarCount(int count) {
        count = Math.max(1, count);
        if (count == starCount) {
            return;
        }
        starCount = count;
        removeAllViews();
        // Stars default to 16 dp squares with a 2 dp gap after every star except the last.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < starCount; i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = i < starCount - 1 ? gap : 0;
            addView(new StarView(getContext()), params);
        }
        // Reapplies the rating, clamped to the new count, to the new children.
        setStar(star);
    }

    public void setStar(float value) {
        star = Math.max(0f, Math.min(starCount, value));
        // Star i gets star - i, held to 0..1: with 2.5, star 1 gets 1, star 2 gets 0.5 and star 3
        // gets 0.
        for (int i = 0; i < getChildCount(); i++) {
            ((StarView) getChildAt(i)).setFill(Math.max(0f, Math.min(1f, star - i)));
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact height, each star becomes a square as tall as the space inside the
        // padding, replacing the 16 dp default before LinearLayout measures.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int size = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            for (int i = 0; i < getChildCount(); i++) {
                LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
                params.width = size;
                params.height = size;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Stops a scrolling parent from taking over the gesture while the finger drags across
            // the stars.
            getParent().requestDisallowInterceptTouchEvent(true);
            float rating = ratingAt(event.getX());
            // The listener hears only real changes, so a drag within one half star reports once.
            if (rating != star) {
                setStar(rating);
                listener.onRatingChange(star);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private float ratingAt(float x) {
        // Walks back from the last star to find the first one whose left edge the finger is at or
        // past. With 16 px stars and 2 px gaps, x = 20 lands on star 1 at 2/16 of its width,
        // giving 1.5; a point in a gap counts as past the end of the star to its left and gives a
        // whole star.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft()) {
                float part = (x - child.getLeft()) / Math.max(1, child.getWidth());
                return i + (part <= 0.5f ? 0.5f : 1f);
            }
        }
        // A touch left of the first star still gives half a star, so touch never sets a rating of
        // 0.
        return 0.5f;
    }

    private static class StarView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * The share of the star's width, from the left, drawn in the fill colour, from 0 to 1.
         */
        private float fill;

        StarView(Context context) {
            super(context);
        }

        void setFill(float fill) {
            if (this.fill != fill) {
                this.fill = fill;
                invalidate();
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            path.reset();
            float cx = w / 2f;
            float cy = h / 2f;
            float outer = Math.min(w, h) / 2f;
            // Ten points, 36 degrees apart and starting straight up at -90 degrees, alternate
            // between the outer radius and an inner one at 0.4 of it, which gives a five-pointed
            // star.
            float inner = outer * 0.4f;
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI / 5 * i - Math.PI / 2;
                float r = i % 2 == 0 ? outer : inner;
                float x = (float) (cx + r * Math.cos(angle));
                float y = (float) (cy + r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(COLOR_EMPTY);
            canvas.drawPath(path, paint);
            if (fill > 0) {
                canvas.save();
                // Clips to the filled share of the width and draws the same star again in the fill
                // colour over the empty one.
                canvas.clipRect(0, 0, getWidth() * fill, getHeight());
                paint.setColor(COLOR_FILL);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }
}
