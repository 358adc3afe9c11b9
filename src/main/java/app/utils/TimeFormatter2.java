/*
 * Formats dates as relative "time ago" text from localized format strings, or as fixed date
 * patterns. format walks thresholds from seconds up to years; formatShortDate stops at one day and
 * then shows the calendar date. Every count is raised to at least 1.
 */
package app.utils;

import com.galvivo.utils.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.utils.AppContext;

public class TimeFormatter2 {

    /**
     * Each string is read once at class load, so AppContext must be ready before first use and a
     * later locale change is not picked up.
     */
    private static final String secondsFormat = AppContext.getString(R.string.time_seconds_ago);
    private static final String minutesFormat = AppContext.getString(R.string.time_minutes_ago);
    private static final String hoursFormat = AppContext.getString(R.string.time_hours_ago);
    private static final String daysFormat = AppContext.getString(R.string.time_days_ago);
    private static final String monthsFormat = AppContext.getString(R.string.time_months_ago);
    private static final String yearsFormat = AppContext.getString(R.string.time_years_ago);

    /**
     * Both patterns use the default locale and time zone current when the class loads.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String format(Date date) {
        Date now = new Date();
        // diff is the milliseconds from date to now; a future date gives a negative diff, which
        // falls into the first branch and shows as 1 second.
        long diff = now.getTime() - date.getTime();

        // Thresholds are in minutes: under 1 shows seconds, under 45 minutes, under 1440 hours,
        // under 2880 "yesterday", under 43200 days, under 483840 (336 days) months, and anything
        // longer shows years.
        if (diff < toMilliseconds(1)) {
            long diffSeconds = toSeconds(diff);
            return String.format(secondsFormat, diffSeconds > 0 ? diffSeconds : 1L);
        } else if (diff < toMilliseconds(45)) {
            long diffMinutes = toMinutes(diff);
            return String.format(minutesFormat, diffMinutes > 0 ? diffMinutes : 1L);
        } else if (diff < toMilliseconds(1440)) {
            long diffHours = toHours(diff);
            return String.format(hoursFormat, diffHours > 0 ? diffHours : 1L);
        } else if (diff < toMilliseconds(2880)) {
            return AppContext.getString(R.string.time_yesterday);
        } else if (diff < toMilliseconds(43200)) {
            long diffDays = toDays(diff);
            return String.format(daysFormat, diffDays > 0 ? diffDays : 1L);
        } else if (diff < toMilliseconds(483840)) {
            // Months are 30-day blocks: 100 days gives 3.
            long diffMonths = toMonths(diff);
            return String.format(monthsFormat, diffMonths > 0 ? diffMonths : 1L);
        } else {
            // Years divide total days by 365, so 340 days gives 0 and is shown as 1 year.
            long diffYears = toYears(diff);
            return String.format(yearsFormat, diffYears > 0 ? diffYears : 1L);
        }
    }

    /**
     * Same first three steps as format; from one day on it shows the plain yyyy-MM-dd date.
     */
    public static String formatShortDate(Date date) {
        Date now = new Date();
        long diff = now.getTime() - date.getTime();

        if (diff < toMilliseconds(1)) {
            long diffSeconds = toSeconds(diff);
            return String.format(secondsFormat, diffSeconds > 0 ? diffSeconds : 1L);
        } else if (diff < toMilliseconds(45)) {
            long diffMinutes = toMinutes(diff);
            return String.format(minutesFormat, diffMinutes > 0 ? diffMinutes : 1L);
        } else if (diff < toMilliseconds(1440)) {
            long diffHours = toHours(diff);
            return String.format(hoursFormat, diffHours > 0 ? diffHours : 1L);
        } else {
            return dateFormat.format(date);
        }
    }

    public static String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }

    public static String formatDate(long time) {
        return dateFormat.format(new Date(time));
    }

    /**
     * Each unit step truncates, so 119,999 ms gives 119 seconds and then 1 minute.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toDays(date) / 365L;
    }

    /**
     * Converts minutes to milliseconds: 45 gives 2,700,000.
     */
    private static long toMilliseconds(long minutes) {
        return minutes * 60 * 1000L;
    }
}
