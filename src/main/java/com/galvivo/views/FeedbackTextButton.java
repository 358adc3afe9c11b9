/*
 * A text button that opens the feedback screen for the movie-watching page and passes along the
 * feedback type and content that were last set on it.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.module.personal.FragmentFeedbackHost;
import com.galvivo.views.widgets.TextDrawableView;

public class FeedbackTextButton extends TextDrawableView implements View.OnClickListener {
    /**
     * If setFeedbackInfo is never called, the click passes -1 and null.
     */
    private int feedbackType = -1;
    private String feedbackContent;

    public FeedbackTextButton(Context context) {
        super(context);
        init();
    }

    public FeedbackTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedbackTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors route here, so the view is its own click listener whether it is
     * inflated or built in code.
     */
    private void init() {
        setOnClickListener(this);
    }

    public void setFeedbackInfo(int feedbackType, String feedbackContent) {
        this.feedbackType = feedbackType;
        this.feedbackContent = feedbackContent;
    }

    @Override
    public void onClick(View v) {
        // The last argument is a fixed page label string.
        FragmentFeedbackHost.startWithMovie(getContext(), feedbackType, feedbackContent,"电影观看页");
    }
}
