/*
 * Wraps intent handling so callers get null or false instead of an exception. Reading a
 * Serializable extra uses the typed lookup from SDK 33 on. Both start methods add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and log launch failures.
 */
package app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.Serializable;

import app.log.Logger;

public class ActivityNavigator {

    /**
     * Any exception from the lookup is swallowed and null is returned, which is also the result
     * for a missing key.
     */
    @SuppressWarnings("unchecked")
    public static final <T extends Serializable> T getSerializableExtra(Intent intent, String key, Class<T> clazz) {
        T value = null;
        try {
            if (Build.VERSION.SDK_INT >= 33) value = (T) intent.getSerializableExtra(key, clazz);
            else value = (T) intent.getSerializableExtra(key);
        } catch (Exception exception) {
        }

        return value;
    }

    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) return false;
        boolean success = false;
        try {
            // Starting an activity from a non-Activity context requires a new task, so the flag is
            // added to the caller's own intent object.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.debug("locks", e.toString());
        }
        return success;
    }

    /**
     * With an Activity context the launch goes through startActivityForResult with requestCode.
     * Otherwise it falls back to a plain new-task start, requestCode is not used and no result is
     * delivered.
     */
    public static boolean startActivityForResultSafely(Context context, Intent intent, int requestCode) {
        if (context == null || intent == null) return false;
        boolean success = false;
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                success = true;
            } else {
                ((Activity)context).startActivityForResult(intent, requestCode);
                success = true;
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.debug("locks", e.toString());
        }
        return success;
    }

}
