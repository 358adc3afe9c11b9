// Stand-in for Android-skin-support 4.0 (skin.support): skins a TextView's text colours and compound drawables.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;

import skin.support.content.res.SkinCompatResources;

/**
 * Remembers the resources of a TextView's text colour, hint colour (from its attributes or text
 * appearance) and compound drawables, and sets them from the current skin.
 */
public class SkinCompatTextHelper {

    private final TextView view;
    private int textColorResId;
    private int textColorHintResId;
    private boolean relativeDrawables;
    private final int[] drawableResIds = new int[4];

    private SkinCompatTextHelper(TextView view) {
        this.view = view;
    }

    public static SkinCompatTextHelper create(TextView textView) {
        return new SkinCompatTextHelper(textView);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        int appearance = resourceIds(context, attrs, defStyleAttr, android.R.attr.textAppearance)[0];
        if (appearance != 0) {
            readTextAppearance(context, appearance);
        }
        int[] ids = resourceIds(context, attrs, defStyleAttr,
                android.R.attr.textColor, android.R.attr.textColorHint,
                android.R.attr.drawableLeft, android.R.attr.drawableTop, android.R.attr.drawableRight,
                android.R.attr.drawableBottom, android.R.attr.drawableStart, android.R.attr.drawableEnd);
        if (ids[0] != 0) {
            textColorResId = ids[0];
        }
        if (ids[1] != 0) {
            textColorHintResId = ids[1];
        }
        relativeDrawables = ids[6] != 0 || ids[7] != 0;
        drawableResIds[0] = relativeDrawables ? ids[6] : ids[2];
        drawableResIds[1] = ids[3];
        drawableResIds[2] = relativeDrawables ? ids[7] : ids[4];
        drawableResIds[3] = ids[5];
        applySkin();
    }

    public void onSetTextAppearance(Context context, int resId) {
        readTextAppearance(context, resId);
        applyTextColors();
    }

    public void onSetCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        relativeDrawables = false;
        setDrawableResIds(left, top, right, bottom);
        applyDrawables();
    }

    public void onSetCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        relativeDrawables = true;
        setDrawableResIds(start, top, end, bottom);
        applyDrawables();
    }

    public void applySkin() {
        applyTextColors();
        applyDrawables();
    }

    private void readTextAppearance(Context context, int resId) {
        TypedArray a = context.obtainStyledAttributes(resId, new int[]{android.R.attr.textColor, android.R.attr.textColorHint});
        int color = a.getResourceId(0, 0);
        int hint = a.getResourceId(1, 0);
        a.recycle();
        if (color != 0) {
            textColorResId = color;
        }
        if (hint != 0) {
            textColorHintResId = hint;
        }
    }

    private void setDrawableResIds(int first, int top, int second, int bottom) {
        drawableResIds[0] = first;
        drawableResIds[1] = top;
        drawableResIds[2] = second;
        drawableResIds[3] = bottom;
    }

    private void applyTextColors() {
        Context context = view.getContext();
        if (textColorResId != 0) {
            view.setTextColor(SkinCompatResources.getColorStateList(context, textColorResId));
        }
        if (textColorHintResId != 0) {
            view.setHintTextColor(SkinCompatResources.getColorStateList(context, textColorHintResId));
        }
    }

    private void applyDrawables() {
        boolean any = false;
        for (int id : drawableResIds) {
            any |= id != 0;
        }
        if (!any) {
            return;
        }
        Drawable[] current = relativeDrawables ? view.getCompoundDrawablesRelative() : view.getCompoundDrawables();
        Drawable[] drawables = new Drawable[4];
        for (int i = 0; i < 4; i++) {
            drawables[i] = drawableResIds[i] != 0
                    ? SkinCompatResources.getDrawableCompat(view.getContext(), drawableResIds[i]) : current[i];
        }
        if (relativeDrawables) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /** The resource ids of the given attributes, in the given order (0 where unset). */
    private static int[] resourceIds(Context context, AttributeSet attrs, int defStyleAttr, int... wanted) {
        int[] sorted = wanted.clone();
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted, defStyleAttr, 0);
        int[] ids = new int[wanted.length];
        for (int i = 0; i < wanted.length; i++) {
            ids[i] = a.getResourceId(Arrays.binarySearch(sorted, wanted[i]), 0);
        }
        a.recycle();
        return ids;
    }
}
