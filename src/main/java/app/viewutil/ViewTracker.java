/*
 * Runs short view animations through ViewPropertyAnimator and ObjectAnimator. Click feedback
 * scales a view and back in two chained 80 ms steps. Show, hide and fade run a 250 ms property
 * animation through run(), which reports start and end to an optional listener. Repeating
 * rotations are kept in a weak-keyed map so that cancel() can stop them later, and each new
 * rotation first cancels the view's earlier one.
 */
package app.viewutil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;

import java.util.Map;
import java.util.WeakHashMap;

/** View animations: click feedback, rotating icons, and animated show/hide. */
public class ViewTracker {

    private static final long PRESS_DURATION = 80L;
    private static final long FADE_DURATION = 250L;
    private static final long RELOAD_DURATION = 500L;
    /**
     * Weak keys let a view that is no longer referenced elsewhere drop out together with its
     * animator. Only repeating rotations are stored here.
     */
    private static final Map<View, Animator> ROTATIONS = new WeakHashMap<>();

    public static void track(final View view) {
        if (view == null) {
            return;
        }
        // Stops a running scale or fade, so a quick second tap restarts the pulse from the current
        // scale.
        view.animate().cancel();
        // setListener(null) removes a listener that run() may have left on the view's shared
        // animator; otherwise that listener would fire for this pulse too.
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(PRESS_DURATION).setListener(null)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(PRESS_DURATION).setListener(null));
    }

    public static void trackClick(View view) {
        trackClick(view, null);
    }

    public static void trackClick(final View view, final Callback callback) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        // Shrinks to 90% and grows back; the callback runs only after the second step ends, about
        // 160 ms after the tap.
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(PRESS_DURATION).setListener(null)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(PRESS_DURATION).setListener(null)
                        .withEndAction(() -> {
                            if (callback != null) {
                                callback.onFinish(view);
                            }
                        }));
    }

    public static void trackReload(View view) {
        // A single 500 ms turn that is not kept in ROTATIONS.
        rotate(view, RELOAD_DURATION, false);
    }

    /** Spins the view, one turn per {@code durationMs}; with {@code repeat} until {@link #cancel(View)}. */
    public static void animate(View view, long durationMs, boolean repeat) {
        rotate(view, durationMs, repeat);
    }

    public static void cancel(View view) {
        if (view == null) {
            return;
        }
        // Removing the entry first means a second cancel only resets the angle.
        Animator rotation = ROTATIONS.remove(view);
        if (rotation != null) {
            rotation.cancel();
        }
        // Resets the angle even when no stored rotation was running, so the view ends upright.
        view.setRotation(0f);
    }

    public static void show(View view, AnimationListener listener) {
        if (view == null) {
            return;
        }
        // Starts from transparent and 80% size so the view grows into place; hide runs the reverse
        // from the view's current state.
        view.setAlpha(0f);
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        run(view, view.animate().alpha(1f).scaleX(1f).scaleY(1f), listener);
    }

    public static void hide(View view, AnimationListener listener) {
        if (view == null) {
            return;
        }
        // Only alpha and scale change here; visibility stays as it is, so callers hide or remove
        // the view in onAnimationEnd.
        run(view, view.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f), listener);
    }

    public static void fadeIn(View view, AnimationListener listener) {
        if (view == null) {
            return;
        }
        view.setAlpha(0f);
        run(view, view.animate().alpha(1f), listener);
    }

    public static void fadeOut(View view, AnimationListener listener) {
        if (view == null) {
            return;
        }
        run(view, view.animate().alpha(0f), listener);
    }

    private static void rotate(View view, long durationMs, boolean repeat) {
        if (view == null) {
            return;
        }
        // Clears any earlier stored rotation, so two repeating animators never drive the same
        // view.
        cancel(view);
        // Always spins from 0 to 360 degrees, whatever the current angle.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        rotation.setDuration(durationMs);
        rotation.setInterpolator(new LinearInterpolator());
        if (repeat) {
            rotation.setRepeatCount(ValueAnimator.INFINITE);
            // Only the endless rotation is recorded, because it never ends on its own.
            ROTATIONS.put(view, rotation);
        }
        rotation.start();
    }

    private static void run(final View view, ViewPropertyAnimator animator, final AnimationListener listener) {
        // The duration and listener apply to the animation just set up on the view's animator,
        // which starts by itself on the next frame.
        animator.setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(view);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the listener so that later animations on this view's shared animator do
                // not call it again.
                view.animate().setListener(null);
                if (listener != null) {
                    listener.onAnimationEnd(view);
                }
            }
        });
    }

    /** Show/hide callbacks; override what is needed. */
    public abstract static class AnimationListener {
        public void onAnimationStart(View view) {
        }

        public void onAnimationEnd(View view) {
        }
    }

    /** Runs once the click feedback has finished. */
    public abstract static class Callback {
        public void onFinish(View view) {
        }
    }
}
