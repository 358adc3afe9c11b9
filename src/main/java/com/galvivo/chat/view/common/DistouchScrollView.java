package com.galvivo.chat.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Keeps ScrollView layout and scrolling from code, but drops the view's own touch handling.
 */
public class DistouchScrollView extends ScrollView {
    public DistouchScrollView(Context context) {
        super(context);
    }

    public DistouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DistouchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Touch events are not handled, so the user cannot scroll this view by touch.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
