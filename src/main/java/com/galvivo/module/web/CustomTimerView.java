/*
 * Reuses the lock-screen time view, changing only the layout it inflates; the three constructors
 * forward to the parent so it can be created from code or from XML.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;

import com.dandanaixc.android.R;
import com.galvivo.third.screen_lock.views.ScreenLockItemTimeView;

public class CustomTimerView extends ScreenLockItemTimeView {
    public CustomTimerView(Context context) {
        super(context);
    }

    public CustomTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId(){
        return R.layout.custom_time_view;
    }

}
