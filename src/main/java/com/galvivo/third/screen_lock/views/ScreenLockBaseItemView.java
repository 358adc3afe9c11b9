/*
 * Base class for lock-screen items animated between their laid-out state and a target ViewState
 * supplied by the subclass. Alpha and scale of the base state are captured after construction, and
 * position on each layout pass. interpolate(fraction) blends toward the target and applies only
 * the properties whose target differs from the base.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;

public abstract class ScreenLockBaseItemView extends ScreenLockBaseLayout
{
    public class ViewState {
        /**
         * Float.MAX_VALUE marks a position as unset, and interpolate then leaves that axis alone.
         */
        public float posX = Float.MAX_VALUE;
        public float posY = Float.MAX_VALUE;
        public float alpha = 1.0f;
        public float scaleX = 1.0f;
        public float scaleY = 1.0f;

        public ViewState() {}

        public ViewState(float x, float y) {
            posX = x;
            posY = y;
        }
    }

    /**
     * These initializers run after the ScreenLockBaseLayout constructor, and so after bindViews;
     * bindViews must not rely on them.
     */
    protected ViewState baseState = new ViewState();
    protected ViewState animState = new ViewState();
    protected abstract ViewState getTargetModel();

    public void interpolate(float fraction) {
        ViewState targetState = getTargetModel();
        if (baseState == null || targetState == null) {
            return;
        }

        // Position becomes a translation offset (difference times fraction), because translation
        // is relative to the laid-out left and top. For example, top 100, target 200, fraction 0.5
        // gives a translation of 50. Alpha and scale are absolute blends: alpha 1 toward 0 at 0.25
        // gives 0.75.
        animState.posX = (targetState.posX - baseState.posX) * fraction;
        animState.posY = (targetState.posY - baseState.posY) * fraction;
        animState.alpha = baseState.alpha + (targetState.alpha - baseState.alpha) * fraction;
        animState.scaleX = baseState.scaleX + (targetState.scaleX - baseState.scaleX) * fraction;
        animState.scaleY = baseState.scaleY + (targetState.scaleY - baseState.scaleY) * fraction;

        // Skipped when there is no difference or the target is unset, so unanimated properties
        // keep any value set elsewhere.
        if (targetState.posX - baseState.posX != 0 && targetState.posX != Float.MAX_VALUE) {
            setTranslationX(animState.posX);
        }

        if (targetState.posY - baseState.posY != 0 && targetState.posY != Float.MAX_VALUE) {
            setTranslationY(animState.posY);
        }

        if (targetState.alpha - baseState.alpha != 0) {
            setAlpha(animState.alpha);
        }

        if (targetState.scaleX - baseState.scaleX != 0) {
            setScaleX(animState.scaleX);
        }

        if (targetState.scaleY - baseState.scaleY != 0) {
            setScaleY(animState.scaleY);
        }
    }

    public ScreenLockBaseItemView(Context context) {
        super(context);
        // Captured after the superclass constructor has already inflated and bound the child
        // views.
        captureBaseState();
    }

    public ScreenLockBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        captureBaseState();
    }

    public ScreenLockBaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        captureBaseState();
    }

    private void captureBaseState() {
        baseState.alpha = getAlpha();
        baseState.scaleX = getScaleX();
        baseState.scaleY = getScaleY();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (baseState != null) {
            // Refreshed on each layout pass, so the next interpolate works from the latest
            // position.
            baseState.posX = getLeft();
            baseState.posY = getTop();
        }
    }
}
