/*
 * Turns activity lifecycle callbacks into app-wide foreground and background notifications, and
 * keeps AppContext.currentActivity pointing at the latest created or resumed activity. register
 * stores the listener and hooks one callbacks object into the Application. A counter of
 * started-but-not-stopped activities fires onForeground when it rises from 0 to 1 and onBackground
 * when it falls back to 0.
 */
package app.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.utils.AppContext;

public class ActivityLifecycleTracker {

    private ForegroundListener listener;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Activities started and not yet stopped; it begins at 0, so it only reflects activities
        // started after register was called.
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            AppContext.currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AppContext.currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount ++;
            // Only the 0-to-1 step counts as entering the foreground; later starts just raise the
            // count, so moving between activities fires nothing unless the count actually reaches
            // 0 in between.
            if (startedCount == 1) {
                if (listener != null) {
                    listener.onForeground(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount --;
            // Background is reported only when the last started activity stops, with that activity
            // passed to the listener.
            if (startedCount == 0) {
                if (listener != null) {
                    listener.onBackground(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public interface ForegroundListener {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }

    public static ActivityLifecycleTracker create() {
        return new ActivityLifecycleTracker();
    }

    public void register(Application application, ForegroundListener listener) {
        // The listener is read on every start and stop, so a null listener just suppresses the
        // notifications while counting continues.
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

}
