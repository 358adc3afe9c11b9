package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/** Works out where the tab indicator goes under the current title, sliding toward the next one. */
public class PagerDecorator {

    public interface DecoratorCallback {
        void drawIndicator(Canvas canvas, int left, int top, int right, int bottom);
    }

    private DecoratorCallback callback;
    private Canvas canvas;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private boolean ready;

    public void setCallback(DecoratorCallback callback) {
        this.callback = callback;
    }

    /** Computes the indicator rectangle for page {@code pos} scrolled by {@code offset} toward pos + 1. */
    public void update(PagerTitleScroller scroller, Canvas canvas, int pos, float offset) {
        this.canvas = canvas;
        // Cleared first, so any early return below leaves draw doing nothing instead of drawing
        // the previous rectangle.
        ready = false;
        if (scroller == null || scroller.getChildCount() == 0) {
            return;
        }
        // The scroller's first child is the row holding the titles.
        ViewGroup titles = (ViewGroup) scroller.getChildAt(0);
        if (pos < 0 || pos >= titles.getChildCount()) {
            return;
        }
        View current = titles.getChildAt(pos);
        int l = current.getLeft();
        int r = current.getRight();
        // Slides only when a next title exists. On the last page the offset is ignored.
        if (offset > 0f && pos + 1 < titles.getChildCount()) {
            View next = titles.getChildAt(pos + 1);
            // Example: current 100..200, next 200..320 and offset 0.5 give 150..260.
            l += (int) ((next.getLeft() - l) * offset);
            r += (int) ((next.getRight() - r) * offset);
        }
        // Title bounds are relative to the row, so the row's own left is added.
        left = titles.getLeft() + l;
        right = titles.getLeft() + r;
        // the callers draw their line or mark lifted from the title's bottom edge, so top and bottom both give that edge
        bottom = titles.getTop() + current.getBottom();
        top = bottom;
        ready = true;
    }

    public void draw(DecoratorCallback callback) {
        // Needs a successful update and a callback. It draws on the canvas passed to the last
        // update.
        if (ready && canvas != null && callback != null) {
            callback.drawIndicator(canvas, left, top, right, bottom);
        }
    }

    public void draw(PagerTitleScroller scroller, Canvas canvas, int pos, float offset) {
        update(scroller, canvas, pos, offset);
        draw(callback);
    }
}
