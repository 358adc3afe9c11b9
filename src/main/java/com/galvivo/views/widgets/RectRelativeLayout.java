/*
 * Replaces the height measure spec with the measured width times mRate before RelativeLayout
 * measures its children.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galvivo.views.R;

/** A RelativeLayout whose height is its width times the rate (16:9 unless set); a rate of 0 or less leaves the height alone. */
public class RectRelativeLayout extends RelativeLayout {

    private float mRate = 0.5625f;

    public RectRelativeLayout(Context context) {
        this(context, null);
    }

    public RectRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectRelativeLayout, defStyleAttr, 0);
            mRate = typedArray.getFloat(R.styleable.RectRelativeLayout_rectRate, mRate);
            typedArray.recycle();
        }
    }

    public float getRate() {
        return mRate;
    }

    public void setmRate(float rate) {
        // Requests a new layout only when the rate actually changes.
        if (mRate != rate) {
            mRate = rate;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs a known width: an UNSPECIFIED width spec, or a rate of 0 or less, lets both specs
        // through unchanged.
        if (mRate > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 1080 at the default rate gives (int) 607.5 = 607 px, as an
            // exact height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRate), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
