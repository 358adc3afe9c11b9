/*
 * Lets compound drawables be declared per side in XML or set in code, with all of them sharing one
 * size and one tint. The constructor reads each custom attribute in the order the TypedArray lists
 * it and loads side drawables as they come. Size and tint are then applied in one pass by
 * applyDrawables, which every setter also calls to re-bound, tint and install the full set.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.galvivo.views.R;

/** A TextView whose compound drawables can be set one side at a time, sized and tinted with one colour. */
public class TextDrawableView extends AppCompatTextView {

    /**
     * Only used while tinted is true; once a tint is set it stays on for drawables added later.
     */
    private int drawableColor;
    private boolean tinted;
    /**
     * Square side in pixels; 0 means each drawable keeps its intrinsic size.
     */
    private int drawableSize;

    public TextDrawableView(Context context) {
        this(context, null);
    }

    public TextDrawableView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextDrawableView, defStyleAttr, 0);
            // Attributes can arrive in any order, so tint and size are only recorded here and
            // applied after the loop.
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                readTintAttr(typedArray.getIndex(i), typedArray);
            }
            typedArray.recycle();
        }
        // Side drawables were installed with intrinsic bounds, so they need this pass only when a
        // size or tint was given.
        if (tinted || drawableSize > 0) {
            applyDrawables(getCompoundDrawables());
        }
    }

    /**
     * Protected so a subclass can handle more attributes. Each call reads the current drawables,
     * so sides set earlier are kept.
     */
    protected void readTintAttr(int index, TypedArray typedArray) {
        Drawable[] drawables = getCompoundDrawables();
        if (index == R.styleable.TextDrawableView_tdvDrawableTint) {
            drawableColor = typedArray.getColor(index, 0);
            tinted = true;
        } else if (index == R.styleable.TextDrawableView_tdvDrawableSize) {
            drawableSize = typedArray.getDimensionPixelSize(index, 0);
        } else if (index == R.styleable.TextDrawableView_tdvDrawableLeft) {
            drawables[0] = loadDrawable(typedArray, index);
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        } else if (index == R.styleable.TextDrawableView_tdvDrawableTop) {
            drawables[1] = loadDrawable(typedArray, index);
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        } else if (index == R.styleable.TextDrawableView_tdvDrawableRight) {
            drawables[2] = loadDrawable(typedArray, index);
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        } else if (index == R.styleable.TextDrawableView_tdvDrawableBottom) {
            drawables[3] = loadDrawable(typedArray, index);
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    private Drawable loadDrawable(TypedArray typedArray, int index) {
        int resId = typedArray.getResourceId(index, 0);
        // A resource id of 0 means the value is not a reference, so that side is set to null.
        return resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
    }

    public int getDrawableColor() {
        return drawableColor;
    }

    public void setDrawableColor(int color) {
        drawableColor = color;
        tinted = true;
        applyDrawables(getCompoundDrawables());
    }

    public void setDrawableLeft(Drawable drawable) {
        Drawable[] drawables = getCompoundDrawables();
        drawables[0] = drawable;
        applyDrawables(drawables);
    }

    public void setDrawableTop(Drawable drawable) {
        Drawable[] drawables = getCompoundDrawables();
        drawables[1] = drawable;
        applyDrawables(drawables);
    }

    public void setDrawableRight(Drawable drawable) {
        Drawable[] drawables = getCompoundDrawables();
        drawables[2] = drawable;
        applyDrawables(drawables);
    }

    public void setDrawableBottom(Drawable drawable) {
        Drawable[] drawables = getCompoundDrawables();
        drawables[3] = drawable;
        applyDrawables(drawables);
    }

    private void applyDrawables(Drawable[] drawables) {
        for (int i = 0; i < drawables.length; i++) {
            Drawable drawable = drawables[i];
            if (drawable == null) {
                continue;
            }
            // mutate keeps the bounds and filter off other drawables loaded from the same
            // resource.
            drawable = drawable.mutate();
            int width = drawableSize > 0 ? drawableSize : drawable.getIntrinsicWidth();
            int height = drawableSize > 0 ? drawableSize : drawable.getIntrinsicHeight();
            // Drawables without an intrinsic size report -1, so negative values are clamped to 0.
            // With drawableSize 48 px, each drawable gets bounds 0,0,48,48.
            drawable.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
            if (tinted) {
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
            }
            drawables[i] = drawable;
        }
        // setCompoundDrawables keeps the bounds set above; the intrinsic-bounds variant would
        // replace them.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
