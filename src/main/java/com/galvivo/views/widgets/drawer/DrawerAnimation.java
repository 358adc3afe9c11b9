/*
 * Animates one drawer move with a decelerating ValueAnimator, writing each value to the view's X
 * or Y. play registers the move with the view first, which cancels any other move in flight. When
 * the animator finishes normally, the view is given the target state and the listener. cancel
 * marks the object so that a cancelled run never reports an end.
 */
package com.galvivo.views.widgets.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import app.view.DrawerListener;

/** Moves a {@link DrawerView} from one X (or Y, when vertical) position to another, then gives it the target state and tells the listener. */
public class DrawerAnimation {

    private final DrawerView view;
    private final int from;
    private final int to;
    private final boolean vertical;
    private final DrawerView.STATE target;
    /**
     * Defaults to 300 ms; DrawerView replaces it with its own duration before play.
     */
    private long duration = 300;
    private DrawerListener listener;
    private ValueAnimator animator;
    private boolean cancelled;

    public DrawerAnimation(DrawerView view, int from, int to, boolean vertical, DrawerView.STATE target) {
        this.view = view;
        this.from = from;
        this.to = to;
        this.vertical = vertical;
        this.target = target;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void play() {
        view.onAnimationStart(this);
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (vertical) {
                view.setY(value);
            } else {
                view.setX(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after cancel, so this flag keeps a
                // cancelled move from setting the drawer's state.
                if (!cancelled) {
                    view.onAnimationEnd(DrawerAnimation.this, target, listener);
                }
            }
        });
        animator.start();
    }

    public void cancel() {
        cancelled = true;
        if (animator != null) {
            animator.cancel();
        }
    }
}
