package app.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Play times, counts, file sizes and the clock, as the app shows them. */
public class TimeFormatter {

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String formatTime(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    /** A time of {@code value} units of {@code unitMs} milliseconds each, as {@link #formatTime(long)}. */
    public static String formatDuration(long value, long unitMs) {
        return formatTime(value * unitMs);
    }

    public static String formatCount(long count) {
        return formatCount(count, true);
    }

    /** 9999 stays "9999"; 12345 becomes "1.2万" (or "1万" without the decimal), 123456789 "1.2亿". */
    public static String formatCount(long count, boolean decimal) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            return scaled(count / 10000.0, decimal) + "万";
        }
        return scaled(count / 100000000.0, decimal) + "亿";
    }

    private static String scaled(double value, boolean decimal) {
        if (!decimal) {
            return String.valueOf((long) value);
        }
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /** Bytes as "512B", "1.50KB", "12.34MB" or "1.20GB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /** Aria's speed text ("1.25mb/s") in the upper-case units of {@link #formatSize(long)}: "1.25MB/s". */
    public static String formatSpeed(String speed) {
        if (TextUtils.isEmpty(speed)) {
            return "0B/s";
        }
        String text = speed.trim().toUpperCase(Locale.US);
        return text.endsWith("/S") ? text.substring(0, text.length() - 2) + "/s" : text;
    }

    /** The clock, "HH:mm". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    /** Today as "MM月dd日". */
    public static String getDateText() {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date());
    }

    /** The weekday, "星期一" … "星期日". */
    public static String getWeekText() {
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date());
    }
}
