package com.soltarix.mktv;

import com.soltarix.mktv.analytics.Analytics;

/**
 * App life events (first start of a new version, ...), reported as statistics events. The text
 * names what happened; an empty text reports the plain event.
 */
public class AppEvents {
    private static final String EVENT_APP_UPDATED = "app_version_updated";

    public static void log(String detail) {
        if (detail == null || detail.isEmpty()) {
            Analytics.onEvent(EVENT_APP_UPDATED);
        } else {
            Analytics.onEvent(EVENT_APP_UPDATED + ":" + detail);
        }
    }
}
