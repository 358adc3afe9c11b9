/*
 * Routes every log line through write, which drops it unless debugEnabled is set, prints it to
 * logcat, and then, unless updateConfig has paused the feed, passes it to each registered
 * LogListener by level with a one-letter level code.
 */
package app.log;

import android.util.Log;

import com.galvivo.engineer.EngineerConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app logger: writes to logcat while debugging is on and hands each line to the LogListeners. */
public class Logger {

    private static final String TAG = "Logger";

    /**
     * Public and mutable; nothing in this class sets it, and while it is false every logging call
     * does nothing.
     */
    public static boolean debugEnabled;

    private static boolean paused;

    /**
     * Copy-on-write list: write iterates a snapshot, so a listener added or removed on another
     * thread during a write does not disturb the loop.
     */
    private static final List<LogListener> listeners = new CopyOnWriteArrayList<>();

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void updateConfig(EngineerConfig config) {
        paused = config.paused;
    }

    public static void addListener(LogListener listener) {
        // Skips null and duplicates, so a listener registered twice still gets each line once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(LogListener listener) {
        listeners.remove(listener);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void debug(Object msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, Object msg) {
        if (!debugEnabled) {
            return;
        }
        String content = String.valueOf(msg);
        Log.println(priority, tag, content);
        // Pausing stops only the listener feed; logcat output goes on.
        if (paused) {
            return;
        }
        for (LogListener listener : listeners) {
            switch (priority) {
                case Log.VERBOSE:
                    listener.verbose("V", tag, content);
                    break;
                case Log.DEBUG:
                    listener.debug("D", tag, content);
                    break;
                case Log.INFO:
                    listener.info("I", tag, content);
                    break;
                case Log.WARN:
                    listener.warn("W", tag, content);
                    break;
                // Log.ERROR, and any priority not matched above, goes to error with the code "E".
                default:
                    listener.error("E", tag, content);
                    break;
            }
        }
    }
}
