/*
 * Keeps string values across launches in a private preferences file named drama_cache, apart from
 * the default preferences. A lazily built single instance holds the SharedPreferences. getString
 * and putString read and write single keys, and setDramaVideoInfo stores under one fixed key.
 */
package com.soltarix.mktv.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltarix.mktv.App;

/**
 * Small string values kept across launches in their own preferences file.
 */
public class DramaCacheStore {
    private static final String PREFS_NAME = "drama_cache";
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile DramaCacheStore instance;

    private final SharedPreferences prefs;

    private DramaCacheStore() {
        // The constructor reads App.getContext(), so the first getInstance call must come after
        // that context is available.
        prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static DramaCacheStore getInstance() {
        if (instance == null) {
            synchronized (DramaCacheStore.class) {
                if (instance == null) {
                    instance = new DramaCacheStore();
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once, so a getString right after sees the new
        // value; the disk write finishes in the background.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Keeps the drama being made (DramaDetailBean as JSON; "" when cleared).
     */
    public void setDramaVideoInfo(String dramaJson) {
        putString("drama_video_info", dramaJson);
    }
}
