/*
 * A base relative layout that, during construction, computes one dp in pixels, inflates the
 * subclass's layout into itself, and hands the result to bindViews. Because this runs inside the
 * constructor, subclass overrides of getLayoutId and bindViews execute before the subclass's own
 * field initializers and constructor body.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class ScreenLockBaseLayout extends RelativeLayout
{
    protected int unitPx = 1;
    private View layoutView;
    private int layoutId;
    public abstract int getLayoutId();
    protected abstract void bindViews(View root);

    public ScreenLockBaseLayout(Context context) {
        super(context);
        initLayout();
    }

    public ScreenLockBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ScreenLockBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * dip转换成标准像素点
     *
     * @param context context
     * @param dpValue dp values
     * @return 标准像素
     */
    public static int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, density 2.625 gives 3.125, stored
        // as 3.
        return (int) (dpValue * scale + 0.5f);
    }

    private void initLayout() {
        unitPx = dpToPx(getContext(), 1);
        layoutId = getLayoutId();
        // A layout id of -1 means nothing is inflated and bindViews receives null. Otherwise
        // inflate attaches the layout to this view and returns this view itself as the root.
        if (layoutId != -1) {
            layoutView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        }

        bindViews(layoutView);
    }

    public String getStringById(int id) {
        return getResources().getString(id);
    }
}
