/*
 * Reads the full screen height and width through AppContext.context. It uses the default display's
 * size and falls back to the resource display metrics when no WindowManager is available.
 */
package app.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import app.utils.AppContext;

public class DisplayUtils {

    public static int getScreenHeight() {
        WindowManager manager = (WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return AppContext.context.getResources().getDisplayMetrics().heightPixels;
        }
        Point point = new Point();
        // From API 17, getRealSize reports the whole display including system decorations; older
        // versions report the size available to the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            manager.getDefaultDisplay().getRealSize(point);
        } else {
            manager.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    public static int getScreenWidth() {
        WindowManager manager = (WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return AppContext.context.getResources().getDisplayMetrics().widthPixels;
        }
        Point point = new Point();
        // Same choice as for the height, returning the x dimension instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            manager.getDefaultDisplay().getRealSize(point);
        } else {
            manager.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }
}
