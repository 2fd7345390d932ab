package com.soltarix.mktv.shortvideo.edit;

import java.util.Locale;

/**
 * Formats a duration in seconds as mm:ss.
 */
public class DurationFormatter {
    public static String formatDuration(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
