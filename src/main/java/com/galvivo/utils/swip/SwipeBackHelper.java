/*
 * Lets the user finish an activity by dragging its content in from the left edge. attach moves the
 * decor view's first child into a FrameLayout whose ViewDragHelper tracks only left-edge drags,
 * then puts that layout back at index 0 of the decor. Drag positions become a 0..1 progress for
 * the registered SwipeListeners. A release past 30% of the width, or a fast rightward fling,
 * slides the content off and finishes the activity; otherwise the content settles back to 0.
 * attach needs the activity's content to exist already, and it wraps the content only once.
 */
package com.galvivo.utils.swip;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import app.swipe.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/** Edge swipe to finish for one activity: a drag layer put around the decor content. */
public class SwipeBackHelper {

    /**
     * Fraction of the width beyond which a slow release still finishes; on a 1080 px layout that
     * is 324 px.
     */
    private static final float FINISH_RATIO = 0.3f;

    public Activity activity;
    private SwipeLayout swipeLayout;
    private View contentView;
    private final List<SwipeListener> listeners = new ArrayList<>();

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void attach() {
        // Later calls are ignored once the layer is in place, so the content is never wrapped
        // twice.
        if (activity == null || swipeLayout != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // There is nothing to wrap before the window has content.
        if (decor.getChildCount() == 0) {
            return;
        }
        contentView = decor.getChildAt(0);
        // The view must be detached before it is re-parented, because a view can have only one
        // parent.
        decor.removeView(contentView);
        swipeLayout = new SwipeLayout(activity);
        swipeLayout.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(swipeLayout, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Clears all listeners and resets the content's x position; the drag layer itself stays in the
     * decor.
     */
    public void release() {
        listeners.clear();
        if (contentView != null) {
            contentView.setX(0);
        }
    }

    public View getContentView() {
        // Before attach has run, or when attach found nothing to wrap, the decor view itself is
        // returned.
        return contentView != null ? contentView : activity.getWindow().getDecorView();
    }

    public void addSwipeListener(SwipeListener listener) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    private class SwipeLayout extends FrameLayout {

        private final ViewDragHelper dragHelper;

        SwipeLayout(Context context) {
            super(context);
            dragHelper = ViewDragHelper.create(this, new DragCallback());
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Lets the drag helper take over touches once a left-edge drag begins, leaving other
            // gestures to the content.
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dragHelper.processTouchEvent(event);
            // Returning true keeps this layout receiving the rest of the gesture.
            return true;
        }

        @Override
        public void computeScroll() {
            // Drives the settle animation frame by frame after a release.
            if (dragHelper.continueSettling(true)) {
                postInvalidateOnAnimation();
            }
        }

        private class DragCallback extends ViewDragHelper.Callback {

            /**
             * Set when a left-edge drag starts and cleared on release, so touches away from the
             * edge never capture the content.
             */
            private boolean edgeDragging;

            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return edgeDragging && child == contentView;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                edgeDragging = true;
                dragHelper.captureChildView(contentView, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A non-zero range lets the helper treat horizontal movement as a drag.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the content between its resting place and fully off-screen to the right.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                // Progress is left divided by width, so 540 of 1080 gives 0.5; a zero width gives
                // 0 instead of a division result.
                float progress = getWidth() == 0 ? 0f : (float) left / getWidth();
                // Iterates over a copy so listeners may add or remove themselves during the
                // callback.
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onSwipeProgress(progress, ViewDragHelper.EDGE_LEFT);
                }
                // Once the content is fully off-screen, listeners hear onSwipeFinished once,
                // because isFinishing then stays true. The activity then closes with no exit
                // animation.
                if (left >= getWidth() && activity != null && !activity.isFinishing()) {
                    for (SwipeListener listener : new ArrayList<>(listeners)) {
                        listener.onSwipeFinished();
                    }
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else if (left == 0 && dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
                    for (SwipeListener listener : new ArrayList<>(listeners)) {
                        listener.onSwipeReset();
                    }
                }
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                edgeDragging = false;
                // Finishes on a rightward fling faster than the helper's minimum velocity, or when
                // dragged past 30% of the width; otherwise the content snaps back.
                boolean finish = xvel > dragHelper.getMinVelocity() || releasedChild.getLeft() > getWidth() * FINISH_RATIO;
                dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
                // Starts the redraw cycle that calls computeScroll.
                invalidate();
            }
        }
    }
}
