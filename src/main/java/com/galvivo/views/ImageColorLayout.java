/*
 * A plain view that acts as a background holder, filled with either a solid color or a drawable.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class ImageColorLayout extends View {

    public ImageColorLayout(Context context) {
        super(context);
    }

    public ImageColorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageColorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any background drawable with a solid color.
     */
    public void setColor(@ColorInt int color) {
        setBackgroundColor(color);
    }

    public void setImageRes(Drawable drawable) {
        // A null drawable falls back to a white background instead of clearing it.
        if (drawable == null) {
            setColor(Color.WHITE);
        } else {
            setBackground(drawable);
        }
    }
}
