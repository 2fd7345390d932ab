// Stand-in for xUtils' LogUtils (com.lidroid.xutils.util.LogUtils): verbose logging to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static boolean allowV = true;

    public static void v(String content) {
        if (allowV) {
            Log.v(tag(), String.valueOf(content));
        }
    }

    /** Tag in the form "ClassName.method(L:line)" of the caller, as xUtils builds it. */
    private static String tag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return "xUtils";
        }
        StackTraceElement caller = trace[2];
        String cls = caller.getClassName();
        cls = cls.substring(cls.lastIndexOf('.') + 1);
        return cls + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
    }
}
