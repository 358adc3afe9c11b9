/*
 * Writes ad manager messages under the tag "AdLog". d and i print only when verbose is set, while
 * w always prints.
 */
package app.ads;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import app.utils.AppContext;

/** Log of the ad managers; debug and info lines only in a debuggable build. */
public class AdLog {

    private static final String TAG = "AdLog";

    /**
     * Stays false until init runs, so debug and info lines before init are dropped.
     */
    private static boolean verbose;

    public static void init() {
        ApplicationInfo info = AppContext.getContext().getApplicationInfo();
        verbose = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String msg) {
        if (verbose) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (verbose) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
