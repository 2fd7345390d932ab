// Stand-in for the com.logging.core logging library's LogManager: hands each log line to the added adapters.
package com.logging.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogManager {
    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    public static void addAdapter(LogAdapter adapter) {
        if (adapter != null) {
            adapters.add(adapter);
        }
    }

    /** priority is an android.util.Log level (Log.DEBUG, Log.ERROR ...). */
    public static void log(int priority, String tag, String message) {
        for (LogAdapter adapter : adapters) {
            adapter.log(priority, tag, message);
        }
    }
}
