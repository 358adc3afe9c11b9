/*
 * Reads the status and navigation bar heights in pixels from the framework's dimen resources,
 * looked up by name at run time.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

/** Heights of the system bars, read from the framework dimens. */
public class DimenUtils {

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the name is not found, so a missing dimen gives a height of
        // 0 rather than an exception.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
