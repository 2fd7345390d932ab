/*
 * Writes log lines to the Android log at verbose, debug, info, warn and error level. The five
 * level methods do the writing, and every other method forwards to one of them, so a change to a
 * level method reaches all its aliases.
 */
package com.soltarix.mktv.core;

import android.util.Log;

/**
 * The app's log calls, all (tag, message), written to the Android log.
 */
public class Logger {

    public static void verbose(String tag, String msg) {
        // String.valueOf writes a null message as the text "null" instead of passing null on to
        // Log.
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        // log, logDebug and d all end in debug; print and logInfo end in info.
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        info(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
