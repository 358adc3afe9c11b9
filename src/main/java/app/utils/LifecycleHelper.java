/*
 * Tracks created, not yet destroyed activities through lifecycle callbacks that register attaches
 * to the application (AppContext.setApplication calls it). finishAll finishes every tracked
 * activity. The two reward handlers close either all screens or one, and show a string-resource
 * toast.
 */
package app.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import com.dandanaixc.android.R;

import java.util.ArrayList;
import java.util.List;

/** Keeps the live activities, and closes screens when a mandatory rewarded ad was skipped. */
public class LifecycleHelper {

    /**
     * Held strongly until onActivityDestroyed removes an entry; only touched under its own lock.
     */
    private static final List<Activity> activities = new ArrayList<>();

    private static Application registeredApp;

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
        }
    };

    static synchronized void register(Application application) {
        // The same application again is a no-op; a new one takes over after the old one's
        // callbacks are removed, so each event is handled once.
        if (application == null || application == registeredApp) {
            return;
        }
        if (registeredApp != null) {
            registeredApp.unregisterActivityLifecycleCallbacks(callbacks);
        }
        registeredApp = application;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public static void finishAll() {
        List<Activity> live;
        synchronized (activities) {
            // A snapshot lets finish() run outside the lock; already finishing activities are
            // skipped and leave the list later, on destroy.
            live = new ArrayList<>(activities);
        }
        for (Activity activity : live) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void onIndexRewardNotEarned() {
        toast(R.string.reward_not_earned_app);
        finishAll();
    }

    public static void onPreRewardNotEarned(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // Only the given activity closes; a null or already finishing one still gets the toast.
        toast(R.string.reward_not_earned_play);
    }

    private static void toast(int resId) {
        // The application context lets the toast outlive the finished activity; without it nothing
        // shows.
        if (AppContext.getContext() != null) {
            Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
