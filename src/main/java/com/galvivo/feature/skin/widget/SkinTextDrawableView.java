/*
 * Makes TextDrawableView follow skin changes. A background helper and a text helper load
 * attributes in the constructor, and applySkin re-runs both. The setters for background, compound
 * drawables and text appearance call the superclass first, then pass the resource ids to the
 * matching helper so a later skin switch can resolve them again. A tint colour taken from the tint
 * attribute in readTintAttr is kept in tintColor and applied to each non-null drawable given to
 * setCompoundDrawables.
 */
package com.galvivo.feature.skin.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.galvivo.views.widgets.TextDrawableView;

import skin.support.widget.SkinCompatSupportable;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatTextHelper;

import app.utils.TintUtils;

import skin.SkinManager;

public class SkinTextDrawableView extends TextDrawableView implements SkinCompatSupportable {

    private SkinCompatBackgroundHelper skinHelper;
    private SkinCompatTextHelper textSkinHelper;
    /**
     * -1 means no tint colour was resolved, and setCompoundDrawables skips tinting while the field
     * holds it; an opaque white colour also equals -1 as an int and is treated the same way.
     */
    private int tintColor = -1;

    public SkinTextDrawableView(Context context) {
        this(context, null);
    }

    public SkinTextDrawableView(Context context, AttributeSet attrs) {
        // Uses the platform textViewStyle as the default style, so attributes missing from XML
        // fall back to the theme the way they would for a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinTextDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        skinHelper = new SkinCompatBackgroundHelper(this);
        skinHelper.loadFromAttributes(attrs, defStyleAttr);

        textSkinHelper = SkinCompatTextHelper.create(this);
        textSkinHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    /**
     * 换肤重新加载
     */
    @Override
    public void applySkin() {
        // Both helpers are created only after the superclass constructor returns, so these null
        // checks cover calls that arrive during super construction.
        if (skinHelper != null) {
            skinHelper.applySkin();
        }

        if (textSkinHelper != null) {
            textSkinHelper.applySkin();
        }
    }

    @Override
    protected void readTintAttr(int index, TypedArray typedArray) {
        super.readTintAttr(index, typedArray);

        // Only attribute index 4 is read as the tint here; every other index is handled by the
        // superclass alone.
        switch (index) {
            case 4:
                // A missing attribute gives -1, so the colour is resolved only for a real resource
                // id. SkinManager resolves it against the skin active at that moment, and
                // applySkin does not refresh tintColor.
                int tintResId = typedArray.getResourceId(index, -1);
                if (tintResId > -1) {
                    tintColor = SkinManager.getInstance().getColor(getContext(), tintResId);
                }
                break;
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);

        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resid);
        }
    }

    @Override
    public void setCompoundDrawableTintList(@Nullable ColorStateList tint) {
        super.setCompoundDrawableTintList(tint);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {

        // The drawables are tinted before they reach the superclass, so the view stores and draws
        // the tinted instances.
        if (tintColor != -1) {
            if (left != null) {
                TintUtils.applyTint(left, tintColor);
            }

            if (right != null) {
                TintUtils.applyTint(right, tintColor);
            }

            if (top != null) {
                TintUtils.applyTint(top, tintColor);
            }

            if (bottom != null) {
                TintUtils.applyTint(bottom, tintColor);
            }
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        // The superclass sets the drawables first; the helper then records the ids so they can be
        // resolved again on a skin change.
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);

        if (textSkinHelper != null) {
            textSkinHelper.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

        if (textSkinHelper != null) {
            textSkinHelper.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setTextAppearance(int resId) {
        // Routes the one-argument form through the two-argument overload, so the text helper is
        // told about the change on both paths.
        setTextAppearance(getContext(), resId);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);

        if (textSkinHelper != null) {
            textSkinHelper.onSetTextAppearance(context, resid);
        }
    }
}
