/*
 * Compound view base: each constructor runs init, which computes a density of at least 1, inflates
 * getLayoutId() into this layout with attachToRoot set, and passes the result to initViews. The
 * other methods resolve colours and strings through the view's context.
 */
package com.galvivo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/** A FrameLayout that inflates getLayoutId() into itself and hands the root to initViews(). */
public abstract class BaseLayout extends FrameLayout {

    protected int density;

    public BaseLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        density = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        // With attachToRoot true, inflate returns the parent, so root is this layout rather than
        // the inflated child. Being called from the constructor, initViews runs before the
        // subclass's field initialisers.
        View root = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews(root);
    }

    public abstract int getLayoutId();

    protected abstract void initViews(View root);

    public int getColorValue(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public String getStringValue(int strRes) {
        return getContext().getString(strRes);
    }
}
