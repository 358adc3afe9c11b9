/*
 * Reads device and build facts from Build and, for the app version and Android ID, from the
 * context held by AppContext. collect gathers them into an insertion-ordered map, so a serialiser
 * sees the keys in the order they are put.
 */
package app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Device and build facts. */
public class DeviceInfo {

    private static String deviceId;

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion() {
        return AppInfo.getVersionName(AppContext.getContext());
    }

    public static String getBuildId() {
        return Build.ID;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // The Android ID is cached after the first non-empty read; with no application context yet
        // the call returns "" without caching, so a later call can still read it.
        if (TextUtils.isEmpty(deviceId)) {
            Context context = AppContext.getContext();
            if (context == null) {
                return "";
            }
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "" : deviceId;
    }

    public static Object collect() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("deviceId", getDeviceId());
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", getDeviceModel());
        info.put("osVersion", getOsVersion());
        info.put("sdkInt", Build.VERSION.SDK_INT);
        info.put("buildId", getBuildId());
        info.put("abis", TextUtils.join(",", Build.SUPPORTED_ABIS));
        info.put("appVersion", getAppVersion());
        // The version code is read from the package each time; both version fields become "" and 0
        // when AppContext is not yet set.
        info.put("appVersionCode", AppInfo.getVersionCode(AppContext.getContext()));
        info.put("locale", Locale.getDefault().toString());
        return info;
    }
}
