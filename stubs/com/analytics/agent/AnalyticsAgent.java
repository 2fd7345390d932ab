// Stand-in for the analytics agent SDK (com.analytics.agent.AnalyticsAgent): a reporting service, no-op here (no network).
package com.analytics.agent;

import android.content.Context;

public class AnalyticsAgent {
    public static void init(Context context, String appKey, String channel) {
    }
}
