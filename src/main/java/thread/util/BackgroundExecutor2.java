/*
 * Main-looper Handler singleton that runs or schedules work on the main thread and serves as the
 * delay timer for BackgroundExecutor.executeDelayed.
 */
package thread.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class BackgroundExecutor2 extends Handler {
    private static BackgroundExecutor2 instance;

    private BackgroundExecutor2() {
        // Bound to the main looper, so every posted callback runs on the main thread, whichever
        // thread posts it.
        super(Looper.getMainLooper());
    }

    public static BackgroundExecutor2 getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor2.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor2();
                }
            }
        }
        return instance;
    }

    public static Handler getHandler() {
        return getInstance();
    }

    public void remove(Runnable runnable) {
        removeCallbacks(runnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Returns true when the runnable ran at once because the caller is already on the main thread,
     * and false when it was only posted or was null.
     */
    public final boolean execute(@NonNull Runnable runnable) {
        if (runnable == null) {
            return false;
        }
        if (isMainThread()) {
            runnable.run();
            return true;
        }
        post(runnable);
        return false;
    }

    /**
     * Posts with the delay in both cases, so the task never runs inline; the result only tells
     * whether the caller was on the main thread.
     */
    public final boolean postToMainThreadDelayed(@NonNull Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return false;
        }
        if (isMainThread()) {
            postDelayed(runnable, delayMillis);
            return true | true;
        }
        postDelayed(runnable, delayMillis);
        return false;
    }
}
