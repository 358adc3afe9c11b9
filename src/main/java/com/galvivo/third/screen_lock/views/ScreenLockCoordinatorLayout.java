/*
 * CoordinatorLayout that turns down any gesture whose down event lands in the bottom strip, whose
 * height is R.dimen.a. Returning false on the down event means it receives no later events of that
 * gesture, so other views can take it.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.galvivo.third.R;

public class ScreenLockCoordinatorLayout extends CoordinatorLayout {
    public ScreenLockCoordinatorLayout(Context context) {
        super(context);

    }

    public ScreenLockCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getY() > getHeight() - getResources().getDimension(R.dimen.a)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
