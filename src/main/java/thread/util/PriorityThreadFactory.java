/*
 * Builds named threads that set an Android thread priority before running their task and catch
 * whatever the task throws.
 */
package thread.util;

import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

import app.log.Logger;

public class PriorityThreadFactory implements ThreadFactory {
    private final int priority;
    private final String threadName;

    public PriorityThreadFactory(int priority, String threadName) {
        this.priority = priority;
        // A null or empty name falls back to a default; every thread from one factory gets the
        // same name.
        this.threadName = TextUtils.isEmpty(threadName) ? "kgThread" : threadName;
    }

    @Override
    public Thread newThread(@NonNull final Runnable runnable) {
        int taskPriority;
        // A PriorityRunnable supplies its own priority; any other runnable gets the factory's
        // value, 10 for BackgroundExecutor's pool.
        if (runnable instanceof PriorityRunnable) {
            taskPriority = ((PriorityRunnable) runnable).getPriority();
        } else {
            taskPriority = this.priority;
        }
        final int threadPriority = taskPriority;
        return new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set inside the new thread because setThreadPriority with one argument
                    // changes the calling thread.
                    Process.setThreadPriority(threadPriority);
                    runnable.run();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // Errors are printed and swallowed; only with debug logging on are they also
                    // passed to the default uncaught-exception handler.
                    if (Logger.isDebugEnabled()) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                    }
                }
            }
        }, this.threadName);
    }
}
