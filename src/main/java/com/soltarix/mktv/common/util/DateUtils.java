/*
 * Formats and parses dates with a new SimpleDateFormat for each call, so no formatter instance is
 * shared between threads. Most overloads funnel into formatTime(long, String), which uses the
 * device's default locale and time zone.
 */
package com.soltarix.mktv.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting in the device's time zone. Times are milliseconds since the epoch.
 */
public class DateUtils {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Time with milliseconds, e.g. for logs: "2018-01-10 20:00:01.123".
     */
    public static String formatTime(long millis) {
        return formatTime(millis, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String format(long millis, String pattern) {
        return formatTime(millis, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return formatTime(millis, pattern);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * Parses "yyyy-MM-dd"; null when the text does not match.
     */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "N分钟前" within the last withinMinutes minutes, else the time in pattern.
     */
    public static String formatTime(long millis, String pattern, int withinMinutes) {
        // Integer division truncates. A time 90 seconds ago gives 1 and is shown as a minute
        // count, while anything under a minute gives 0 and the just-now text. A time in the future
        // gives a negative count and falls through to the pattern.
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes >= 0 && minutes < withinMinutes) {
            return minutes == 0 ? "刚刚" : minutes + "分钟前";
        }
        return formatTime(millis, pattern);
    }

    public static String formatSeconds(long seconds, String pattern) {
        // Takes epoch seconds; since seconds is a long, the millisecond value does not overflow
        // for any realistic time.
        return formatTime(seconds * 1000L, pattern);
    }

    public static String getWeekDay(Date date) {
        // Locale.CHINA gives Chinese weekday names whatever the device locale is.
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
    }

    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Tests for the same calendar day in the default time zone. Year and day of year must both
        // match, so the same day number in another year is not today.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
