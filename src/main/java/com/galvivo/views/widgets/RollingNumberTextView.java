/*
 * Shows a float as text with at most two decimals. setNumber either sets the text at once or runs
 * an 800 ms ValueAnimator that rewrites the text on each frame, and it cancels any earlier
 * animator first, so only one runs at a time.
 */
package com.galvivo.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;

/** A TextView showing a number that can roll from the previous value up or down to the new one. */
public class RollingNumberTextView extends AppCompatTextView {

    /**
     * Drops trailing zeros: 2.0 shows as 2 and 3.50 as 3.5.
     */
    private final DecimalFormat format = new DecimalFormat("0.##");
    private float number;
    private ValueAnimator animator;

    public RollingNumberTextView(Context context) {
        this(context, null);
    }

    public RollingNumberTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RollingNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(float value, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // A roll starts from the last value set, not from the text on screen, so cutting one roll
        // short jumps to its target before the next roll starts.
        float from = number;
        number = value;
        if (!animate || from == value) {
            setText(format.format(value));
            return;
        }
        animator = ValueAnimator.ofFloat(from, value);
        animator.setDuration(800);
        animator.addUpdateListener(animation -> setText(format.format((float) animation.getAnimatedValue())));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // end() jumps the text to the final value instead of leaving it part way.
            animator.end();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
