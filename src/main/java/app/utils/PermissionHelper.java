/*
 * Requests the runtime permissions that are not yet granted and reports the outcome to a callback.
 * request() filters out granted permissions and answers at once when none are missing; otherwise
 * it stores the callback and asks the system. The activity passes its result here, and this class
 * matches the request code, clears the stored callback and reports a grant or a denial.
 */
package app.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Asks an activity for runtime permissions; the activity hands its onRequestPermissionsResult on to it. */
public class PermissionHelper {

    private static final int REQUEST_CODE = 0x5e1;

    private final Activity activity;
    /**
     * Only one request is tracked at a time: a new request before the result arrives replaces this
     * callback, and the earlier callback is then never called.
     */
    private PermissionCallback pendingCallback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void request(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        // Cleared before the callback runs, so a repeated or late result is ignored and the
        // callback can safely start a new request.
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty permissions array, as from an interrupted request, goes to onDenied with an
        // empty list.
        if (denied.isEmpty() && permissions.length > 0) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }
}
