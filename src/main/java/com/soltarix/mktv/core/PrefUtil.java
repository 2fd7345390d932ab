/*
 * Reads and writes single values in the app's default preferences. Each call fetches the
 * preferences through the application context, so any Context works. Each write uses its own
 * editor and apply, so the value is in memory at once and reaches disk in the background. put
 * picks the typed setter from the value's runtime class, and the typed getters and setters cover
 * String, boolean, int and long directly.
 */
package com.soltarix.mktv.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Single values in the app's default preferences (the same file as AppUtil.getPrefs()).
 */
public class PrefUtil {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Stores a String, Integer, Long, Float or Boolean under its own type; any other value as its
     * String form. A null value removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Removing on null makes a later get return its default instead of an older stored value.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A Double, for example, lands here as a String such as "1.5", so reading it back
            // needs getString, not a number getter.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
