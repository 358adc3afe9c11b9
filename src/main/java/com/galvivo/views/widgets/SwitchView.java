/*
 * Draws an on/off switch whose track colour and knob position both follow one fraction, 0 for off
 * and 1 for on. setOpened moves that fraction. It animates over 200 ms when the view is attached
 * and laid out, and otherwise jumps straight to the end. A tap inside the view goes through
 * performClick, which flips the state itself when no listener is set and otherwise only tells the
 * listener which way to go.
 */
package com.galvivo.views.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a sliding knob. A tap asks the listener to turn it
 * on or off; the listener decides and calls {@link #setOpened(boolean)}. Without a listener it flips itself.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The target state; fraction can lag behind it while the animation runs.
     */
    private boolean opened;
    /**
     * 0 draws the off position and colour and 1 the on ones; the animator supplies the values in
     * between.
     */
    private float fraction;
    private ValueAnimator animator;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        // Same state and nothing animating: the fraction just snaps to the end, which also
        // corrects any leftover value.
        if (this.opened == opened && animator == null) {
            fraction = opened ? 1f : 0f;
            invalidate();
            return;
        }
        this.opened = opened;
        if (animator != null) {
            animator.cancel();
        }
        // Before attach or layout there is nothing to animate, so the final position is set
        // directly.
        if (!isAttachedToWindow() || getWidth() == 0) {
            fraction = opened ? 1f : 0f;
            invalidate();
            return;
        }
        // Starting from the current fraction lets a reversal in mid-slide continue from where the
        // knob is now.
        animator = ValueAnimator.ofFloat(fraction, opened ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50 by 30 dp plus padding. At density 2 that asks for 100 by 60 px, which
        // resolveSize then fits to the parent's spec.
        int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down event is what makes the matching up event arrive here.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release outside the view drops the tap rather than toggling.
            if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (listener == null) {
            setOpened(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float radius = height / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, fraction));
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = height * 0.06f;
        float knobRadius = radius - inset;
        // The knob centre travels from left plus radius to right minus radius. For 100 by 60 px
        // with no padding, radius is 30, so cx runs from 30 to 70 and the knob radius is 30 minus
        // 3.6, which is 26.4.
        float cx = left + radius + (right - left - height) * fraction;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, knobRadius, paint);
    }

    /**
     * Blends each ARGB channel linearly and truncates to int. For example, red going from 229 to
     * 76 at f 0.5 gives 152.
     */
    private static int blend(int from, int to, float f) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }
}
