// Stand-in for Cling 2.1 (org.fourthline.cling.android): a java.util.logging handler writing to android.util.Log.
package org.fourthline.cling.android;

import android.util.Log;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class FixedAndroidLogHandler extends Handler {

    private static final int MAX_TAG_LENGTH = 23;

    private final Formatter messageFormatter = new SimpleFormatter();

    @Override
    public void publish(LogRecord record) {
        if (record == null || !isLoggable(record)) {
            return;
        }
        String message = messageFormatter.formatMessage(record);
        if (record.getThrown() != null) {
            message = message + "\n" + Log.getStackTraceString(record.getThrown());
        }
        Log.println(priorityOf(record.getLevel()), tagOf(record.getLoggerName()), message != null ? message : "null");
    }

    @Override
    public void flush() {
        // android.util.Log writes each record at once: nothing is buffered here.
    }

    @Override
    public void close() {
        setLevel(Level.OFF);
    }

    static int priorityOf(Level level) {
        int value = level.intValue();
        if (value >= Level.SEVERE.intValue()) {
            return Log.ERROR;
        } else if (value >= Level.WARNING.intValue()) {
            return Log.WARN;
        } else if (value >= Level.INFO.intValue()) {
            return Log.INFO;
        } else if (value >= Level.FINE.intValue()) {
            return Log.DEBUG;
        }
        // Levels below FINE are logged as VERBOSE here, while the library's handler logs every
        // level below INFO as DEBUG.
        return Log.VERBOSE;
    }

    static String tagOf(String loggerName) {
        if (loggerName == null || loggerName.isEmpty()) {
            return "jul";
        }
        String tag = loggerName.substring(loggerName.lastIndexOf('.') + 1);
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }
}
