/*
 * Supplies the three state layouts to AbsStatefulLayout and wires the error layout's retry button
 * to an optional listener.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dandanaixc.android.R;
import com.galvivo.views.widgets.AbsStatefulLayout;

/** The app's stateful frame: content, loading, empty and error views, the error one with a retry button. */
public class StatefulLayout extends AbsStatefulLayout {

    public interface OnRetryClickListener {
        void onRetryClick(View view);
    }

    private OnRetryClickListener retryListener;

    public StatefulLayout(Context context) {
        this(context, null);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getProgressLayoutId() {
        return R.layout.stateful_progress;
    }

    @Override
    protected int getEmptyLayoutId() {
        return R.layout.stateful_empty;
    }

    @Override
    protected int getErrorLayoutId() {
        return R.layout.stateful_error;
    }

    public void setRetryListener(OnRetryClickListener listener) {
        this.retryListener = listener;
        // The error layout must contain stateful_retry. The click handler reads the field when
        // clicked, so it calls whichever listener was set last.
        View retry = getErrorLayout().findViewById(R.id.stateful_retry);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetryClick(v);
                }
            }
        });
        // A null listener hides the retry button, so an error state without a retry action shows
        // no button that does nothing.
        retry.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void showError(OnRetryClickListener listener) {
        // The listener and button visibility are set before switching to the error state, so the
        // error view appears already in its final form.
        setRetryListener(listener);
        showError();
    }
}
