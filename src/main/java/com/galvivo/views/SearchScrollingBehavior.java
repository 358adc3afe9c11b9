/*
 * Moves the view it is attached to with translationY while a vertical nested scroll passes through
 * the CoordinatorLayout. The translation stays between 0 and minus the view's height, and when the
 * scroll stops the view snaps to whichever end is nearer. None of the scroll is reported as
 * consumed, so the list scrolls by the same amount the header moves. The last child seen in layout
 * or at scroll start is kept, so collapse and expand can also be called from outside.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/** Behaviour of the search header above a movie list: it slides up as the list scrolls up and back as it scrolls down. */
public class SearchScrollingBehavior extends CoordinatorLayout.Behavior<View> {

    private static final long ANIM_DURATION = 200;
    private View headerView;

    public SearchScrollingBehavior() {
    }

    public SearchScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        headerView = child;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        headerView = child;
        // Only vertical nested scrolls are accepted. Returning false means the pre-scroll and stop
        // callbacks never arrive for other scrolls.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Any running snap animation is cancelled first, so it doesn't fight the finger-driven
        // translation.
        child.animate().cancel();
        float translation = child.getTranslationY() - dy;
        // A positive dy (scrolling up) moves the header up, and the result is clamped. For
        // example, with height 120, translation -100 and dy 50 give -150, which is kept at -120.
        translation = Math.max(-child.getHeight(), Math.min(0, translation));
        child.setTranslationY(translation);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                   @NonNull View target, int type) {
        float translation = child.getTranslationY();
        if (translation != 0 && translation != -child.getHeight()) {
            // Snaps to the nearer end: with height 120, -70 is past half and collapses, while -50
            // expands.
            if (-translation > child.getHeight() / 2f) {
                collapse();
            } else {
                expand();
            }
        }
    }

    /** Slides the header out of sight. */
    public void collapse() {
        if (headerView != null) {
            headerView.animate().translationY(-headerView.getHeight()).setDuration(ANIM_DURATION).start();
        }
    }

    /** Slides the header fully back in. */
    public void expand() {
        if (headerView != null) {
            headerView.animate().translationY(0).setDuration(ANIM_DURATION).start();
        }
    }
}
