/*
 * Reports landscape from the activity's current configuration; square or undefined orientation
 * counts as not landscape.
 */
package app.util;

import android.app.Activity;
import android.content.res.Configuration;

public class OrientationCheck {

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
