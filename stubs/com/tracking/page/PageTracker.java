// Stand-in for the page tracker SDK (com.tracking.page.PageTracker): a reporting service, no-op here (no network).
package com.tracking.page;

import android.content.Context;

public class PageTracker {

    public enum UmType {
        E_UM_NORMAL
    }

    public static class Config {
        public Config(Context context, String appKey, String channel, UmType type) {
        }
    }

    public static void setDebug(boolean debug) {
    }

    public static void init(Config config) {
    }

    public static void init(Context context, UmType type) {
    }
}
