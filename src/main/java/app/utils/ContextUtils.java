/*
 * isValid unwraps ContextWrapper layers until it reaches an Activity or a base that is null or the
 * wrapper itself. A found Activity must be neither finishing nor destroyed; any other non-null
 * context counts as valid.
 */
package app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Guards for work that needs a live context (image loads, window attach). */
public class ContextUtils {

    public static boolean isValid(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            return isAlive((Activity) context);
        }
        return context != null;
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
