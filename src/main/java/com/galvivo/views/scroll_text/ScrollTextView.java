/*
 * Shows ScrollItem lines in two stacked children that swap roles on each flip: the shown child
 * slides up out of view while the other, bound to the next line, slides in from below. A runnable
 * that reposts itself drives the flips. It runs only while there are two or more lines, the
 * interval is positive and the bar is attached and visible; setData, attach, detach and visibility
 * changes start and stop it. index tracks the shown line, and a click passes it to onItemClick.
 */
package com.galvivo.views.scroll_text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.list.DataListener;

/**
 * A notice bar that shows its lines one at a time and flips vertically to the next one at a fixed interval.
 * A click reports the shown line to the callback as {@code onDataChanged(index, item)}.
 */
public class ScrollTextView extends FrameLayout implements View.OnClickListener {

    /**
     * Length in milliseconds of each slide animation.
     */
    private static final long FLIP_DURATION = 400;

    /**
     * Copy of the caller's lines, replaced on every setData.
     */
    private final List<ScrollItem> items = new ArrayList<>();
    private ScrollItemFlowView currentView;
    /**
     * Waits invisible below the bar; flipToNext swaps it with currentView.
     */
    private ScrollItemFlowView nextView;
    private DataListener callback;
    private int index;
    private int interval;
    /**
     * Ensures the runnable is posted at most once and that each start or stop hook fires once per
     * change.
     */
    private boolean scrolling;

    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            flipToNext();
            // Reposts after every flip, so flipping goes on every interval until stopScroll
            // removes the callback.
            postDelayed(this, interval);
        }
    };

    public ScrollTextView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /** Makes a view for one line; subclasses style it. */
    protected ScrollItemFlowView getScrollItemFlowView() {
        ScrollItemFlowView view = new ScrollItemFlowView(getContext());
        view.setSingleLine();
        if (shouldAutoScroll()) {
            // A marquee repeats forever here (-1), and a TextView runs its marquee only while it
            // is selected, hence the setSelected calls in setData and flipToNext.
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setMarqueeRepeatLimit(-1);
        } else {
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        return view;
    }

    /** Whether a line too long for the bar scrolls sideways by itself. */
    protected boolean shouldAutoScroll() {
        return true;
    }

    public void setCallback(DataListener callback) {
        this.callback = callback;
    }

    /** Shows the lines starting at {@code startIndex}, flipping every {@code intervalMs} when there is more than one. */
    public void setData(List<ScrollItem> data, int startIndex, int intervalMs) {
        // Stopping first drops any pending flip for the old lines; startScroll at the end restarts
        // with the new interval.
        stopScroll();
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        interval = intervalMs;
        // The two children are created on the first setData only and are reused after that.
        if (currentView == null) {
            currentView = getScrollItemFlowView();
            nextView = getScrollItemFlowView();
            addView(currentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(nextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Clamps the start: with 3 lines, 7 becomes 2 and -1 becomes 0; with no lines the index is
        // 0 and the shown view is bound to null.
        index = items.isEmpty() ? 0 : Math.max(0, Math.min(startIndex, items.size() - 1));
        currentView.bindItem(items.isEmpty() ? null : items.get(index));
        // Puts the shown view back in place in case setData arrives in the middle of a slide.
        currentView.setTranslationY(0);
        currentView.setSelected(true);
        nextView.setVisibility(INVISIBLE);
        startScroll();
    }

    protected void onStartScroll() {
    }

    protected void onStopScroll() {
    }

    protected void onItemClick(int position, Object item) {
        if (callback != null) {
            callback.onDataChanged(position, item);
        }
    }

    @Override
    public void onClick(View v) {
        // With no lines, a click does nothing.
        if (!items.isEmpty()) {
            onItemClick(index, items.get(index));
        }
    }

    private void startScroll() {
        // Each condition here is checked again when it changes, through setData,
        // onAttachedToWindow or onVisibilityChanged.
        if (scrolling || items.size() < 2 || interval <= 0 || !isAttachedToWindow() || getVisibility() != VISIBLE) {
            return;
        }
        scrolling = true;
        // The first flip comes after a full interval, not at once.
        postDelayed(flipRunnable, interval);
        onStartScroll();
    }

    private void stopScroll() {
        if (!scrolling) {
            return;
        }
        scrolling = false;
        removeCallbacks(flipRunnable);
        onStopScroll();
    }

    private void flipToNext() {
        // The slide distances equal the bar's height, so a bar that is not laid out yet skips the
        // flip; the runnable still reposts, so flipping resumes once the bar has a size.
        if (items.size() < 2 || getHeight() == 0) {
            return;
        }
        // Wraps around: with 3 lines, index 2 goes to 0.
        index = (index + 1) % items.size();
        final ScrollItemFlowView out = currentView;
        final ScrollItemFlowView in = nextView;
        in.bindItem(items.get(index));
        in.setTranslationY(getHeight());
        in.setVisibility(VISIBLE);
        out.setSelected(false);
        out.animate().translationY(-getHeight()).setDuration(FLIP_DURATION).start();
        in.animate().translationY(0).setDuration(FLIP_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The old view is hidden and the new one selected only when the slide ends, so the
                // marquee starts once the line is in place.
                out.setVisibility(INVISIBLE);
                in.setSelected(true);
            }
        }).start();
        // The references swap at once, so index and currentView agree right away and a click
        // during the slide reports the incoming line.
        currentView = in;
        nextView = out;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The runnable is removed before the view detaches, so no flip runs on a detached view.
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility changes matter, since startScroll checks only this
        // view's visibility.
        if (changedView != this) {
            return;
        }
        if (visibility == VISIBLE) {
            startScroll();
        } else {
            stopScroll();
        }
    }
}
