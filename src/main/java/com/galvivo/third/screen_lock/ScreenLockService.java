/*
 * Starts a lock activity each time the locked flag from BatteryStateGroup turns from false to
 * true. On KitKat and later, start4 starts this service; on older versions it only registers the
 * broadcast receiver. The service's onCreate registers the receiver for screen and battery
 * actions, records the current locked flag, and polls it once a second on a Timer. When the flag
 * turns to locked and shouldLock passes, the timer task posts message -1 to a Handler on a
 * dedicated thread. That handler runs an am start shell command and calls launchLockActivity if
 * the command throws.
 */
package com.galvivo.third.screen_lock;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.galvivo.third.screen_lock.BatteryStateGroup;

import java.util.Timer;
import java.util.TimerTask;

import app.utils.AppContext;

import app.log.Logger;

import app.utils.ShellExecutor;

public class ScreenLockService extends Service
{
    /**
     * Defaults to ScreenLockActivity and is replaced by start4. Both the shell command and
     * launchLockActivity read it, so both open the same activity.
     */
    private static Class activityClass = ScreenLockActivity.class;
    /**
     * Static, and overwritten on every registerScreenReceiver call; onDestroy unregisters
     * whichever instance is stored here at that moment.
     */
    private static ScreenLockReceiver screenReceiver;
    private static IntentFilter screenFilter;
    private HandlerThread handlerThread;
    private Timer timer;
    private Handler handler;
    private boolean wasLocked;

    /**
     * The component is written as package name, a slash, then the fully qualified class name of
     * activityClass, for user 0.
     */
    private String buildStartCommand() {
        return "am start --user '0' " + getBaseContext().getPackageName() +
                "/" + activityClass.getName();
    }

    public static void registerScreenReceiver() {
        screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        screenReceiver = new ScreenLockReceiver();
        // Registers on the application context rather than the service, so the registration is not
        // tied to this service's context.
        AppContext.app.registerReceiver(screenReceiver, screenFilter);
    }

    private static boolean shouldLock() {
        // True only when ScreenLockActivity.isShowing is false; together with the enabled check,
        // this prevents stacking a second lock screen.
        boolean fullScreenPlay = !ScreenLockActivity.isShowing;
        return fullScreenPlay && BatteryStateGroup.isEnabled();
    }

    public static void start4(Class activityClass) {
        try {
            // Stored before either branch, so the service path and the receiver path open the same
            // activity; any Throwable is printed and swallowed.
            ScreenLockService.activityClass = activityClass;
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                Intent service = new Intent(AppContext.app, ScreenLockService.class);
                AppContext.app.startService(service);
            } else {
                registerScreenReceiver();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void launchLockActivity() {
        if (!shouldLock()) {
            return;
        }

        Intent startIntent = new Intent(AppContext.app, activityClass);
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
        // not from an Activity.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.app.startActivity(startIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Runs on the Timer thread and reacts only to edges of the locked flag, not to its level.
     */
    private TimerTask checkTask = new TimerTask() {
        @Override
        public void run() {
            if (!BatteryStateGroup.isEnabled()) {
                return;
            }
            boolean state = BatteryStateGroup.isLocked();
            if (wasLocked == state) {
                return;
            }
            // The two values differ at this point, so flipping wasLocked sets it equal to the
            // current state.
            wasLocked = !wasLocked;
            // A locked-to-unlocked edge is only recorded; just the unlocked-to-locked edge goes on
            // to launch.
            if (!wasLocked) {
                return;
            }

            if (!shouldLock()) {
                return;
            }
            // Removing any queued -1 first leaves at most one pending launch, even if several
            // edges arrive before the handler thread runs.
            handler.removeMessages(-1);
            handler.sendEmptyMessage(-1);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before isLocked is read below to seed wasLocked.
        BatteryStateGroup.init();
        handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        registerScreenReceiver();
        // Seeding with the current flag means a device already locked when the service starts does
        // not trigger a launch.
        wasLocked = BatteryStateGroup.isLocked();
        timer = new Timer();
        // First check after 1000 ms, then every 1000 ms.
        timer.schedule(checkTask, 1000, 1000);
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what != -1) {
                    return;
                }

                // Checked again on the handler thread, because the activity may have appeared
                // between posting the message and handling it.
                if (ScreenLockActivity.isShowing) {
                    return;
                }

                try {
                    ShellExecutor.Result result = ShellExecutor.execute(buildStartCommand(), false);
                    Logger.info("ScreenLockService", "thread=" + Thread.currentThread().getName()
                            + " result=" + result.code + " successMsg=" + result.successMsg + " errorMsg=" + result.errorMsg);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // launchLockActivity re-checks shouldLock before starting the activity
                    // directly.
                    launchLockActivity();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext.app.unregisterReceiver(screenReceiver);
        if (timer != null) {
            timer.cancel();
        }
        handlerThread.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
