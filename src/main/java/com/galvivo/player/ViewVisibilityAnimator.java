/*
 * Fades a view in or out through ViewTracker. The view stays visible during either fade and is set
 * to GONE only when a fade-out ends. A null view is ignored.
 */
package com.galvivo.player;

import android.view.View;

import app.viewutil.ViewTracker;

public class ViewVisibilityAnimator {

    public static void animateVisibility(final View target, boolean isVisible) {
        if (target == null) {
            return;
        }
        target.clearAnimation();
        if (!isVisible) {
            ViewTracker.fadeOut(target, new ViewTracker.AnimationListener() {
                @Override
                public void onAnimationStart(View view) {
                    super.onAnimationStart(view);
                    // Made visible at the start, so fading out a hidden view still shows the fade.
                    target.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(View view) {
                    super.onAnimationEnd(view);
                    target.setVisibility(View.GONE);
                }
            });
        } else {
            ViewTracker.fadeIn(target, new ViewTracker.AnimationListener() {
                @Override
                public void onAnimationStart(View view) {
                    super.onAnimationStart(view);
                    target.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(View view) {
                    super.onAnimationEnd(view);
                    // A fade-in always ends with the view visible.
                    target.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
