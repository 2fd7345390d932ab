package com.soltarix.mktv.core;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Counts and times as shown on screen.
 */
public class NumberUtil {
    private static final long WAN = 10000L;
    private static final long YI = 100000000L;

    /**
     * Counts below 10000 stay plain ("9999"); larger ones use 万/亿 with at most one decimal,
     * e.g. 12345 gives "1.2万", 20000 gives "2万", 310000000 gives "3.1亿".
     */
    public static String formatCount(long count) {
        return format((double) count);
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }

    public static String formatDecimal(double count) {
        return format(count);
    }

    public static String format(double count) {
        if (Math.abs(count) < WAN) {
            return String.valueOf((long) count);
        }
        if (Math.abs(count) < YI) {
            return oneDecimal(count / WAN) + "万";
        }
        return oneDecimal(count / YI) + "亿";
    }

    private static String oneDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    /**
     * A duration in ms as "HH:mm:ss", e.g. 3600000 gives "01:00:00".
     */
    public static String formatMillis(long millis) {
        long totalSeconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, totalSeconds / 60 % 60, totalSeconds % 60);
    }

    /**
     * A duration in seconds as "mm:ss", e.g. 75 gives "01:15".
     */
    public static String formatSeconds(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
