/*
 * Animates a view's translation and layout size toward an origin over 600 ms, driven by a
 * ValueAnimator running from 0 to 1. Each frame sets the translation to startTranslation plus the
 * origin-minus-view offset times progress. It also interpolates width and height between the start
 * and end sizes. The animating flag is true from start to end, and the caller's EndCallback runs
 * when the animation ends.
 */
package com.galvivo.player.list_video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ViewMoveAnimator {


    /**
     * 동화상이 움직이고 있는지 확인하신다
     */
    public boolean animating = false;


    /**
     * Sizes used for interpolation. Width is start + (end - start) * progress, so a start of 400
     * and an end of 1080 give 740 at progress 0.5.
     */
    private int endWidth = 0;
    private int endHeight = 0;
    private int startWidth = 0;
    private int startHeight = 0;
    /**
     * Window locations whose difference, origin minus view, is the total translation added over
     * the run.
     */
    private int[] originLocation = new int[2];
    private int[] viewLocation = new int[2];


    /**
     * 초기 애니메이션 보정값
     */
    private float[] startTranslation = new float[2];


    /**
     * 애니메이션 완료 콜백
     */
    public interface EndCallback {
        void onFinished();
    }


    private boolean restoreEnabled = true;
    /**
     * When false, animateToOrigin returns at once, with no animation and no callback.
     */
    private boolean enabled = true;
    private Activity activity;
    /**
     * Run length in milliseconds, passed to setDuration.
     */
    private final int duration = 600;



    public ViewMoveAnimator(Activity activity) {
        this.activity = activity;
    }

    public void animateToOrigin(final View view, final EndCallback callback) {
        if (!enabled) {
            return;
        }
        // The offsets are computed once before the start, so location changes during the run are
        // ignored. Example: origin y 200 and view y 500 give orgY -300, so at progress 0.5 the
        // view sits 150 px above startTranslation.
        final float orgX = originLocation[0] - viewLocation[0];
        final float orgY = originLocation[1] - viewLocation[1];

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float process = (float) animation.getAnimatedValue();
                    view.setTranslationX(startTranslation[0] + orgX * process);
                    view.setTranslationY(startTranslation[1] + orgY * process);
                    // The layout params are changed and set again on every frame, which requests a
                    // new layout each frame.
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = (int) (startWidth + (endWidth - startWidth) * process);
                    layoutParams.height = (int) (startHeight + (endHeight - startHeight) * process);
                    view.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    // The callback is called with no null check, so it must not be null.
                    // ValueAnimator also calls onAnimationEnd after a cancel, so a cancelled run
                    // still resets the flag and invokes the callback.
                    callback.onFinished();
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    super.onAnimationResume(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                }
            });
            valueAnimator.setDuration(duration);
            // Repeat mode only matters when a repeat count is set. The count keeps its default of
            // zero, so the run goes once from 0 to 1.
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            valueAnimator.start();
    }

    public void setRestoreEnabled(boolean restoreEnabled) {
        this.restoreEnabled = restoreEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
