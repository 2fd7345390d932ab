package com.soltarix.mktv.gift.manager;

/**
 * Owns the gift effect bitmaps cached for animations.
 */
public class GiftEffectManager {
    private static GiftEffectManager instance;

    public static synchronized GiftEffectManager getInstance() {
        if (instance == null) {
            instance = new GiftEffectManager();
        }
        return instance;
    }

    public void release() {
    }
}
