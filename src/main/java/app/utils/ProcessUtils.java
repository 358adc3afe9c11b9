/*
 * Finds and caches the name of the current process. It first matches this pid among the
 * ActivityManager's running processes and otherwise reads /proc/self/cmdline. isMainProcess
 * compares the name with the package name. Once the static value is non-empty it is reused and no
 * further lookup runs.
 */
package app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;

import app.utils.IoUtils;

public final class ProcessUtils {

    private static String processName = "";

    public static String getProcessName(Context context) {
        // A null or empty result leaves the cache empty, so the next call tries both lookups
        // again.
        if (TextUtils.isEmpty(processName)) {
            processName = getRunningProcessName(context);

            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }

            processName = readCmdline();
        }

        return processName;
    }

    private static String readCmdline() {
        String processName = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream("/proc/self/cmdline");
            // cmdline begins with the process name; the bytes read are decoded as UTF-8.
            byte[] buffer = IoUtils.readBytes(stream, 256);
            processName = new String(buffer, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(stream);
        }
        return processName;
    }

    private static String getRunningProcessName(Context context) {
        if (context != null) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
                int pid = android.os.Process.myPid();
                // Any failure here, such as a null process list, is swallowed and leads to the
                // cmdline fallback.
                for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName;
                    }
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    public static boolean isMainProcess(Context context) {
        // context must be non-null here; it is dereferenced before any lookup.
        String packageName = context.getPackageName();

        String process = ProcessUtils.getProcessName(context);

        // Processes declared with their own name, such as one ending in ":remote", differ from the
        // package name and count as non-main.
        return TextUtils.equals(packageName, process);
    }

}
