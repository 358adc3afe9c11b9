package app.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/** Turns the player screen between portrait and landscape. */
public class ScreenOrientationHelper {

    private static ScreenOrientationHelper instance;

    public static synchronized ScreenOrientationHelper getInstance() {
        if (instance == null) {
            instance = new ScreenOrientationHelper();
        }
        return instance;
    }

    /** @param landscape whether the screen is landscape now; it is turned to the other orientation */
    public void switchOrientation(Activity activity, boolean landscape) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
