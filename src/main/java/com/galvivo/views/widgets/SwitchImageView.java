/*
 * Shows one of two drawables chosen by a boolean state: the checked drawable, optionally tinted,
 * when on, and the unchecked one otherwise. Drawables, tint and state come from layout attributes
 * or setters. Each change goes through updateDrawable, which picks the drawable, applies or clears
 * the tint and mirrors the state into the selected flag. A click toggles the state and reports it
 * only when a listener is set.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.galvivo.views.R;

/** An image toggle showing one drawable when checked and another when unchecked; a click flips it when a listener is set. */
public class SwitchImageView extends AppCompatImageView {

    public interface OnSwitcherListener {
        void onSwitchChanged(boolean checked);
    }

    private boolean switchStatus;
    private Drawable drawableChecked;
    private Drawable drawableUnchecked;
    private int checkedTint;
    private boolean checkedTinted;
    private OnSwitcherListener switcherListener;

    public SwitchImageView(Context context) {
        this(context, null);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Whatever android:src set becomes the unchecked drawable, unless the drawableUnchecked
        // attribute overrides it.
        drawableUnchecked = getDrawable();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchImageView, defStyleAttr, 0);
            Drawable checked = typedArray.getDrawable(R.styleable.SwitchImageView_drawableChecked);
            Drawable unchecked = typedArray.getDrawable(R.styleable.SwitchImageView_drawableUnchecked);
            if (checked != null) {
                drawableChecked = checked;
            }
            if (unchecked != null) {
                drawableUnchecked = unchecked;
            }
            // hasValue is checked so that a tint of colour 0 still counts as set; checkedTinted
            // records that a tint exists.
            if (typedArray.hasValue(R.styleable.SwitchImageView_drawableCheckedTint)) {
                checkedTint = typedArray.getColor(R.styleable.SwitchImageView_drawableCheckedTint, 0);
                checkedTinted = true;
            }
            switchStatus = typedArray.getBoolean(R.styleable.SwitchImageView_switchStatus, false);
            typedArray.recycle();
        }
        updateDrawable();
    }

    public boolean getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean status) {
        switchStatus = status;
        updateDrawable();
    }

    public void setOnSwitcherListener(OnSwitcherListener listener) {
        switcherListener = listener;
    }

    public void setDrawableChecked(int resId) {
        drawableChecked = ContextCompat.getDrawable(getContext(), resId);
        updateDrawable();
    }

    public void setDrawableUnchecked(int resId) {
        drawableUnchecked = ContextCompat.getDrawable(getContext(), resId);
        updateDrawable();
    }

    public void setDrawableCheckedTint(int color) {
        checkedTint = color;
        checkedTinted = true;
        updateDrawable();
    }

    @Override
    public boolean performClick() {
        // Without a listener a click leaves the state alone. With one, the new state is applied
        // before the listener hears it.
        if (switcherListener != null) {
            setSwitchStatus(!switchStatus);
            switcherListener.onSwitchChanged(switchStatus);
        }
        return super.performClick();
    }

    private void updateDrawable() {
        // When there is no checked drawable, the unchecked one is shown in both states, and the
        // checked state differs only by its tint.
        Drawable drawable = switchStatus && drawableChecked != null ? drawableChecked : drawableUnchecked;
        if (drawable != null && switchStatus && checkedTinted) {
            // mutate keeps the colour filter from spreading to other drawables loaded from the
            // same resource.
            drawable = drawable.mutate();
            drawable.setColorFilter(checkedTint, PorterDuff.Mode.SRC_IN);
        } else if (drawable != null && drawableChecked == null) {
            // Needed because the same unchecked drawable may still carry the tint from when it was
            // shown as checked.
            drawable.clearColorFilter();
        }
        setImageDrawable(drawable);
        // Mirrors the state so that selector drawables and backgrounds can react to it.
        setSelected(switchStatus);
    }
}
