package com.soltarix.mktv.analytics;

import com.soltarix.mktv.core.Logger;

/**
 * Counts the app's statistics events (a name, and for timed events the duration in ms). The
 * reporting SDKs are set up in MKApplicationLike; here each event is written to the "analytics"
 * log.
 */
public class Analytics {
    private static final String TAG = "analytics";

    public static void onEvent(String event) {
        Logger.info(TAG, event);
    }

    public static void onEventDuration(String event, long durationMs) {
        Logger.info(TAG, event + " duration=" + durationMs);
    }

    public static void trackEvent(String event) {
        onEvent(event);
    }

    public static void trackEvent(String event, long durationMs) {
        onEventDuration(event, durationMs);
    }

    public static void track(String event) {
        onEvent(event);
    }

    public static void trackDuration(String event, long durationMs) {
        onEventDuration(event, durationMs);
    }

    public static void logEvent(String event) {
        onEvent(event);
    }

    public static void logDuration(String event, long durationMs) {
        onEventDuration(event, durationMs);
    }
}
