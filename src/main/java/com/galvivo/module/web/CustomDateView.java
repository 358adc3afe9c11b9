/*
 * Reuses the lock-screen date view with its own layout while switching off its model-driven
 * behaviour: no target state is supplied, binding builds the holder, refreshes the text once and
 * clears the model, and interpolate does nothing.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dandanaixc.android.R;
import com.galvivo.third.screen_lock.views.ScreenLockBaseItemView;
import com.galvivo.third.screen_lock.views.ScreenLockItemDateView;

public class CustomDateView extends ScreenLockItemDateView {

    public CustomDateView(Context context) {
        super(context);
    }

    public CustomDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId(){
        return R.layout.custom_date_view;
    }

    @Override
    protected ScreenLockBaseItemView.ViewState getTargetModel(){
        return null;
    }

    @Override
    protected void bindViews(View root){
        // The holder is built from this view itself, not from the passed root.
        views = new ScreenLockItemDateView.DateViewHolder(this);
        refreshText();
        model = null;
    }

    @Override
    public void interpolate(float value){}
}
