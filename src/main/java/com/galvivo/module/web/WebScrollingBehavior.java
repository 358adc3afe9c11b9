/*
 * CoordinatorLayout behavior that slides a header view up and down as the attached scrolling child
 * scrolls. layoutDependsOn captures the child and takes the view with id layout_main_header as the
 * header. The nested-scroll callbacks then move the header through setHeaderOffset, keeping its
 * translationY between 0 (fully shown) and minus its height plus the collapsed height. When a
 * scroll or fling ends, fling animates the header to one of those two ends with a Scroller that
 * flingRunnable steps on a Handler. The animating flag keeps the end-of-scroll snap from
 * restarting an animation already running.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.dandanaixc.android.R;

public class WebScrollingBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * scrollingView and headerView are set in layoutDependsOn; the scroll callbacks assume it has
     * already run.
     */
    private View scrollingView;
    private View headerView;
    private View mainHeaderView;
    private Scroller scroller;
    private Handler handler;
    /**
     * True while flingRunnable is stepping the scroller; cleared when the scroll finishes or a new
     * nested scroll is accepted.
     */
    private boolean animating = false;

    public WebScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    private float getCollapsedHeight() {
        // Height in pixels left visible when collapsed; the collapsed translation is this value
        // minus the header height.
        return headerView.getResources().getDimension(R.dimen.collapsed_header_height);
    }

    private float getHeaderHeight() {
        return this.headerView.getHeight();
    }

    // Snaps the header fully open or collapsed; slow flings pick the nearer state.
    private boolean fling(float velocityY) {
        float current = this.headerView.getTranslationY();
        // Example: with a 600 px header and a 150 px collapsed height, newTranslation is -450. A
        // header already at 0 or -450 needs no animation.
        float newTranslation = -(float) this.headerView.getHeight() + getCollapsedHeight();
        if (current == 0 || current == newTranslation)
            return false;
        // A fast fling opens the header when its velocity is zero or negative and collapses it
        // when positive. Slower ones go to the nearer end: at -100, opening (100 away) beats
        // collapsing (350 away).
        if (Math.abs(velocityY) > 800) {
            if (velocityY <= 0)
                newTranslation = 0;
        } else {
            if (Math.abs(current) < Math.abs(current - newTranslation))
                newTranslation = 0;
            velocityY = 800;
        }
        // The duration is 500000 / |velocity| ms, so the slow path's 800 gives 625 ms and a 2000
        // fling gives 250 ms.
        scroller.startScroll(0, (int) current, 0, (int) (newTranslation - current), (int) (500000.0f / Math.abs(velocityY)));
        handler.post(flingRunnable);
        animating = true;
        return true;
    }

    /**
     * Advances the scroller once per posted run and reposts itself until computeScrollOffset
     * reports the scroll finished.
     */
    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                setHeaderOffset(scroller.getCurrY());
                handler.post(this);
            } else {
                animating = false;
            }
        }
    };

    private void setHeaderOffset(float offset) {
        this.headerView.getHeight();
        // The header moves only through translationY, so its layout size and the child's layout
        // are untouched.
        this.headerView.setTranslationY(offset);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        scrollingView = child;
        // The child is stored for the scroll callbacks; only the view with id layout_main_header
        // counts as a dependency.
        if (dependency != null && dependency.getId() == R.id.layout_main_header) {
            this.headerView = dependency;
            mainHeaderView = dependency.findViewById(R.id.layout_main_header);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Reports a change on every dependency update; the header position itself is driven by the
        // scroll callbacks.
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only leftover scrolling toward the top (dyUnconsumed <= 0) moves the header here.
        // Example: with child translationY 0, a 600 px header and dyUnconsumed -20, the offset is
        // -580; results at or above 0 are not applied.
        if (dyUnconsumed > 0)
            return;
        float translationY = scrollingView.getTranslationY() - getHeaderHeight();
        translationY -= dyUnconsumed; // down
        if (translationY < 0)
            setHeaderOffset(translationY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // Scrolling toward the bottom (dy > 0) is handled before the child. The whole dy is
        // consumed only while the new offset stays above the collapsed translation, so the child
        // keeps the scroll once that limit is reached.
        if (dy < 0) {
            return;
        }
        float translationY = scrollingView.getTranslationY() - getHeaderHeight();
        translationY -= dy;  // up
        if (translationY > -(float) this.headerView.getHeight() + getCollapsedHeight()) {
            setHeaderOffset(translationY);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // A new touch scroll stops any running snap so the finger takes over, and it clears
        // animating so the next stop can snap again.
        scroller.abortAnimation();
        animating = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes) {
        // Only vertical nested scrolls are accepted, so horizontal ones never reach the other
        // callbacks.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        // A velocity of 800 is not above the 800 threshold in fling, so this end-of-scroll snap
        // always goes to the nearer end.
        if (!animating)
            fling(800);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        // Returns true when fling starts an animation, which consumes the fling so the child does
        // not fling as well. With the header already at either end it returns false and the child
        // flings normally.
        return fling(velocityY);
    }
}
