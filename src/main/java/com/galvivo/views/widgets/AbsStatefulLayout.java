/*
 * Switches a frame between its own content children and three state views (progress, empty and
 * error), all through setState; the show and hide methods are shortcuts into it. Each state view
 * is inflated from the subclass's layout id the first time it is asked for, added as a hidden
 * child and cached in its field, and isStateView tells those views apart from content children.
 * Leaving the progress state can fade the progress view out instead of hiding it at once. The
 * fade's end action checks the current state, so a progress view shown again in the meantime stays
 * visible.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/** Frame that shows either its content children or one of the progress, empty and error views. */
public abstract class AbsStatefulLayout extends FrameLayout {

    public enum State {
        CONTENT, PROGRESS, EMPTY, ERROR
    }

    private static final long FADE_MILLIS = 200L;

    private State state = State.CONTENT;
    private View progressView;
    private View emptyView;
    private View errorView;
    /**
     * When true, leaving PROGRESS fades the progress view over FADE_MILLIS instead of hiding it at
     * once.
     */
    private boolean progressFadeOut = true;

    public AbsStatefulLayout(Context context) {
        this(context, null);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract int getProgressLayoutId();

    protected abstract int getEmptyLayoutId();

    protected abstract int getErrorLayoutId();

    public State getState() {
        return state;
    }

    public void setProgressFadeOutEnable(boolean enable) {
        this.progressFadeOut = enable;
    }

    public View getProgressLayout() {
        if (progressView == null) {
            progressView = inflateStateView(getProgressLayoutId());
        }
        return progressView;
    }

    public View getEmptyLayout() {
        if (emptyView == null) {
            emptyView = inflateStateView(getEmptyLayoutId());
        }
        return emptyView;
    }

    public View getErrorLayout() {
        if (errorView == null) {
            errorView = inflateStateView(getErrorLayoutId());
        }
        return errorView;
    }

    private View inflateStateView(int layoutId) {
        // Inflated with this frame as parent so its layout params suit a FrameLayout, but attached
        // by hand below; it starts GONE so adding it does not cover the content.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    private boolean isStateView(View child) {
        return child == progressView || child == emptyView || child == errorView;
    }

    public void setState(State newState) {
        State old = this.state;
        this.state = newState;
        // Content children are visible only in CONTENT; every other state hides them, so the state
        // view is the only thing left showing.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isStateView(child)) {
                child.setVisibility(newState == State.CONTENT ? VISIBLE : GONE);
            }
        }
        View target = newState == State.PROGRESS ? getProgressLayout()
                : newState == State.EMPTY ? getEmptyLayout()
                : newState == State.ERROR ? getErrorLayout() : null;
        // Only the progress view can fade, and only when moving away from PROGRESS; empty and
        // error views are always hidden at once. A view equal to target is skipped so the one
        // being shown is not hidden.
        hideStateView(progressView, target, old == State.PROGRESS && progressFadeOut);
        hideStateView(emptyView, target, false);
        hideStateView(errorView, target, false);
        if (target != null) {
            // Cancelling a running fade drops its end action, so alpha is reset here in case the
            // fade left it part way; bringToFront draws the view above the content children.
            target.animate().cancel();
            target.setAlpha(1f);
            target.setVisibility(VISIBLE);
            target.bringToFront();
        }
    }

    private void hideStateView(final View view, View target, boolean fade) {
        // Nothing to do for a view never inflated, for the view about to be shown, or for one
        // already hidden.
        if (view == null || view == target || view.getVisibility() != VISIBLE) {
            return;
        }
        if (!fade) {
            view.setVisibility(GONE);
            return;
        }
        view.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // If setState went back to PROGRESS during the fade, the view stays visible;
                // either way alpha returns to 1 for the next time it is shown.
                if (state != State.PROGRESS) {
                    view.setVisibility(GONE);
                }
                view.setAlpha(1f);
            }
        });
    }

    public void showContent() {
        setState(State.CONTENT);
    }

    public void showLoading() {
        setState(State.PROGRESS);
    }

    public void showProgress() {
        setState(State.PROGRESS);
    }

    public void hideLoading() {
        // Only leaves PROGRESS; an empty or error state set in the meantime is kept.
        if (state == State.PROGRESS) {
            setState(State.CONTENT);
        }
    }

    public void showEmpty() {
        setState(State.EMPTY);
    }

    public void showError() {
        setState(State.ERROR);
    }
}
