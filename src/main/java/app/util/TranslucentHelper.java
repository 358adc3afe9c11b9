/*
 * Turns an activity translucent at runtime by calling Activity's non-public convertToTranslucent
 * through reflection. On API 21 and later it uses the two-argument form and passes the activity's
 * own options; earlier versions use the one-argument form. The listener parameter type is found by
 * scanning Activity's nested classes. Every Throwable is caught, so makeTranslucent never throws.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 同时兼容 Android 5.0 之前与之后的透明化方案
 */
public class TranslucentHelper {

    public static void makeTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            makeTranslucentWithOptions(activity);
        } else {
            makeTranslucentLegacy(activity);
        }
    }

    /**
     * Android 5.0 及以上透明化方案：通过 getActivityOptions + convertToTranslucent
     */
    private static void makeTranslucentWithOptions(Activity activity) {
        try {
            // getActivityOptions is not public, so it is fetched with getDeclaredMethod and opened
            // with setAccessible.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentListener = null;
            // Keeps the last nested class whose simple name contains
            // TranslucentConversionListener. If none matches, the lookup below fails and the catch
            // absorbs the error.
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentListener = clazz;
                }
            }

            Method convertToTranslucent = Activity.class.getDeclaredMethod(
                    "convertToTranslucent", translucentListener, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // A null listener requests no completion callback.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable ignored) {}
    }

    /**
     * Android 5.0 之前透明化方案：仅调用 convertToTranslucent(null)
     */
    private static void makeTranslucentLegacy(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentListener = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentListener = clazz;
                }
            }

            Method convertToTranslucent = Activity.class.getDeclaredMethod(
                    "convertToTranslucent", translucentListener);
            convertToTranslucent.setAccessible(true);
            // The null is wrapped in an Object array so that it arrives as the one argument, not
            // as a null argument array.
            convertToTranslucent.invoke(activity, new Object[]{null});
        } catch (Throwable ignored) {}
    }
}
