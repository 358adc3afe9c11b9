/*
 * Item holding an icon that can spin. startRotation builds the animation once and restarts it on
 * each call, and stopRotation cancels it, resets it and detaches it from the icon. bindViews also
 * computes a position below the size-difference offset, 10 unitPx down at full opacity.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.galvivo.third.R;

public class ScreenLockItemRefreshView extends ScreenLockBaseItemView {
    private ViewState model;
    private float baseSize;
    private float smallSize;
    private float offsetY;
    private View iconView;
    private RotateAnimation rotateAnimation;

    public ScreenLockItemRefreshView(Context context) {
        super(context);
    }

    public ScreenLockItemRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View root) {
        iconView = root.findViewById(R.id.p);
        baseSize = getResources().getDimension(R.dimen.b);
        smallSize = getResources().getDimension(R.dimen.c);
        offsetY = baseSize - smallSize;
        model = new ViewState();
        model.posY = offsetY + 10 * unitPx;
        model.alpha = 1;
    }

    @Override
    public void interpolate(float progress) {
        super.interpolate(progress);
    }

    /**
     * Requires a prior startRotation, because rotateAnimation is only created there.
     */
    public void stopRotation() {
        rotateAnimation.cancel();
        rotateAnimation.reset();
        iconView.clearAnimation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_item_refresh;
    }

    @Override
    protected ViewState getTargetModel() {
        return null;
    }

    public void startRotation() {
        if (rotateAnimation == null) {
            // The pivot is read from the icon at first creation and kept for later calls. Going
            // from 0 to -360 degrees turns counter-clockwise once per second, repeating forever at
            // constant speed.
            rotateAnimation = new RotateAnimation(
                    0, -360, iconView.getPivotX(), iconView.getPivotY());
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        iconView.startAnimation(rotateAnimation);
    }
}
