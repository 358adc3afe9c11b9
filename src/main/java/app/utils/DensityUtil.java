/*
 * Converts dp to pixels using the display density and builds rounded-rectangle drawables. dp2px
 * reads the density from AppContext.context, while dpToPx reads it from the context it is given.
 */
package app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.utils.AppContext;

public class DensityUtil {

    public static int dp2px( float dpValue) {
        final float scale = AppContext.context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 10 dp
        // at density 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A filled shape with the given stroke; radii are 4 values (tl, tr, br, bl) or the 8 of GradientDrawable. */
    public static Drawable createRoundedDrawable(int color, int strokeWidth, int strokeColor, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // A stroke width of 0 or less draws no border.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        // Four radii are expanded into GradientDrawable's x/y pairs, so {8,0,0,8} becomes
        // {8,8,0,0,0,0,8,8}; any length other than 4 or 8 leaves the corners square.
        if (radii != null && radii.length == 4) {
            radii = new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]};
        }
        if (radii != null && radii.length == 8) {
            drawable.setCornerRadii(radii);
        }
        return drawable;
    }
}
