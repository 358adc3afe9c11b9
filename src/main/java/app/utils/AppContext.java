/*
 * Holds process-wide references set by setApplication, which also registers LifecycleHelper's
 * activity callbacks, and resolves resources against the stored context. Before setApplication
 * runs, lookups return neutral values: null for resources and strings, 0 for colors, integers and
 * dimensions. currentActivity is a public field that this class only reads, never assigns.
 */
package app.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

/** The global Application holder; the Application sets it first thing in onCreate. */
public class AppContext {

    public static Context context;

    public static Application app;

    public static Activity currentActivity;

    public static void setApplication(Application application) {
        app = application;
        context = application;
        LifecycleHelper.register(application);
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return app;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public static String getString(int resId) {
        return context == null ? null : context.getString(resId);
    }

    public static int getColor(int resId) {
        return context == null ? 0 : ContextCompat.getColor(context, resId);
    }

    public static int getInteger(int resId) {
        return context == null ? 0 : context.getResources().getInteger(resId);
    }

    /**
     * getDimensionPixelSize rounds to whole pixels and gives at least 1 for a non-zero size.
     */
    public static int getDimension(int resId) {
        return context == null ? 0 : context.getResources().getDimensionPixelSize(resId);
    }
}
