// Stand-in for TalkingData analytics (com.tendcloud.tenddata.TCAgent): a reporting service, no-op here (no network).
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {
    public static boolean LOG_ON = true;

    public static void init(Context context, String appKey, String channel) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void setAntiCheatingEnabled(Context context, boolean enabled) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
