/*
 * Slides a panel in from below and out again, or sideways off either edge, using a DrawerAnimation
 * for each move. currentState is the last settled state and runningAnimation the move in progress.
 * Every new move first cancels the running one, and onAnimationEnd records the new state and hides
 * the view when it ends down. Listeners hear opened for UP and LEFT and closed for DOWN and RIGHT,
 * even when open or close is called on a drawer already settled there.
 */
package com.galvivo.views.widgets.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.view.DrawerListener;

/**
 * A panel that slides in and out from an edge: {@link #open} brings it up from below its place,
 * {@link #close} slides it down out of sight; {@link #slideOutLeft}/{@link #slideOutRight} move it sideways by its width.
 */
public class DrawerView extends FrameLayout {

    public enum STATE {
        UP, DOWN, LEFT, RIGHT
    }

    protected STATE currentState = STATE.DOWN;
    protected long animDuration = 300;
    /**
     * Screen density rounded to a whole number, at least 1.
     */
    protected int dp;
    private STATE defaultState = STATE.DOWN;
    private DrawerAnimation runningAnimation;

    public DrawerView(Context context) {
        this(context, null);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        // Starts hidden, to match the initial DOWN state.
        getBaseView().setVisibility(INVISIBLE);
    }

    protected View getBaseView() {
        return this;
    }

    protected void prepareSlide() {
        // The field is cleared before cancel so it never points to a cancelled move; cancel also
        // stops that move from reporting its end.
        if (runningAnimation != null) {
            DrawerAnimation animation = runningAnimation;
            runningAnimation = null;
            animation.cancel();
        }
    }

    public STATE getState() {
        return currentState;
    }

    public void setState(STATE state) {
        currentState = state;
        if (state == STATE.DOWN) {
            // Parks the view one full height below its layout position. Before layout the height
            // is 0, and onSizeChanged corrects the offset later.
            setTranslationY(getHeight());
            getBaseView().setVisibility(INVISIBLE);
        } else {
            // LEFT and RIGHT only change visibility; their X offset is left as it is.
            if (state == STATE.UP) {
                setTranslationY(0);
            }
            getBaseView().setVisibility(VISIBLE);
        }
    }

    public void setStateDef(STATE state) {
        defaultState = state;
    }

    public void reset() {
        prepareSlide();
        // Undoes any sideways slide before the default state resets the vertical offset.
        setTranslationX(0);
        setState(defaultState);
    }

    public void open(DrawerListener listener) {
        if (currentState == STATE.UP && runningAnimation == null) {
            notifyListener(listener, STATE.UP);
            return;
        }
        prepareSlide();
        getBaseView().setVisibility(VISIBLE);
        // Without a height the end position can't be computed yet, so the slide waits one post for
        // layout.
        if (getHeight() == 0) {
            post(() -> slideVertical(STATE.UP, listener));
        } else {
            slideVertical(STATE.UP, listener);
        }
    }

    public void close(DrawerListener listener) {
        if (currentState == STATE.DOWN && runningAnimation == null) {
            notifyListener(listener, STATE.DOWN);
            return;
        }
        prepareSlide();
        slideVertical(STATE.DOWN, listener);
    }

    public void slideOutLeft(DrawerListener listener) {
        prepareSlide();
        getBaseView().setVisibility(VISIBLE);
        // Starts from the current X and ends one measured width left of the layout position.
        play(new DrawerAnimation(this, (int) getX(), getLeft() - getMeasuredWidth(), false, STATE.LEFT), listener);
    }

    public void slideOutRight(DrawerListener listener) {
        prepareSlide();
        getBaseView().setVisibility(VISIBLE);
        play(new DrawerAnimation(this, (int) getX(), getLeft() + getMeasuredWidth(), false, STATE.RIGHT), listener);
    }

    private void slideVertical(STATE target, DrawerListener listener) {
        // Still no size even after the post: the drawer settles directly, with no animation.
        if (getHeight() == 0) {
            setState(target);
            notifyListener(listener, target);
            return;
        }
        // UP ends at the layout top and DOWN one height below it; for a 400 px drawer with top
        // 200, that is Y 200 or Y 600.
        int to = target == STATE.UP ? getTop() : getTop() + getHeight();
        play(new DrawerAnimation(this, (int) getY(), to, true, target), listener);
    }

    private void play(DrawerAnimation animation, DrawerListener listener) {
        animation.setDuration(animDuration);
        animation.setDrawerListener(listener);
        animation.play();
    }

    void onAnimationStart(DrawerAnimation animation) {
        // Covers a move started directly on a DrawerAnimation without going through prepareSlide.
        if (runningAnimation != null && runningAnimation != animation) {
            DrawerAnimation previous = runningAnimation;
            runningAnimation = null;
            previous.cancel();
        }
        runningAnimation = animation;
    }

    void onAnimationEnd(DrawerAnimation animation, STATE target, DrawerListener listener) {
        // A newer move may already be registered, so the field is cleared only if it still holds
        // this one.
        if (runningAnimation == animation) {
            runningAnimation = null;
        }
        currentState = target;
        if (target == STATE.DOWN) {
            getBaseView().setVisibility(INVISIBLE);
        }
        notifyListener(listener, target);
    }

    private void notifyListener(DrawerListener listener, STATE state) {
        if (listener == null) {
            return;
        }
        if (state == STATE.UP || state == STATE.LEFT) {
            listener.onDrawerOpened(this);
        } else {
            listener.onDrawerClosed(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps a closed drawer just below its place as its height changes.
        if (currentState == STATE.DOWN && runningAnimation == null) {
            setTranslationY(h);
        }
    }
}
