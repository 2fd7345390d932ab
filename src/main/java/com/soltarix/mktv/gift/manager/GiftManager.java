/*
 * Keeps bitmaps for gift animations in a static map shared by all callers, and warms up the gift
 * list cache.
 */
package com.soltarix.mktv.gift.manager;

import android.graphics.Bitmap;

import com.soltarix.mktv.gift.cache.GiftCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps drawn by gift animations, by key, and gift list warm-up.
 */
public class GiftManager {
    private static final Map<String, Bitmap> BITMAPS = new HashMap<>();

    public static void cacheBitmap(Bitmap bitmap, String key) {
        // A null bitmap or key is ignored; a repeated key replaces the earlier bitmap.
        if (bitmap != null && key != null) {
            BITMAPS.put(key, bitmap);
        }
    }

    public static Bitmap getBitmap(String key) {
        return BITMAPS.get(key);
    }

    /**
     * Only makes sure the GiftCache singleton exists; no list is loaded here.
     */
    public static void preloadGifts() {
        GiftCache.getInstance();
    }
}
