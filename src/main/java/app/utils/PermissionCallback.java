/*
 * Receives the outcome of a permission request.
 */
package app.utils;

import java.util.List;

public interface PermissionCallback {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
