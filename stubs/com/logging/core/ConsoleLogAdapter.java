// Stand-in for the com.logging.core logging library's console adapter: plain lines to android.util.Log.
package com.logging.core;

import android.util.Log;

public class ConsoleLogAdapter implements LogAdapter {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag == null ? "log" : tag, String.valueOf(message));
    }
}
