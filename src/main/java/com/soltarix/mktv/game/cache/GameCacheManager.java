/*
 * Measures the total size of the games folder under the app's cache dir. update walks the folder
 * and stores the byte total. getCacheSize returns that stored value, so it is 0 until update has
 * run and out of date after files change.
 */
package com.soltarix.mktv.game.cache;

import com.soltarix.mktv.App;

import java.io.File;

/**
 * The files H5 games cache on the device.
 */
public class GameCacheManager {
    private static GameCacheManager instance;

    public static synchronized GameCacheManager getInstance() {
        if (instance == null) {
            instance = new GameCacheManager();
        }
        return instance;
    }

    public File getCacheDir() {
        return new File(App.getContext().getCacheDir(), "games");
    }

    private long cacheSize;

    public long getCacheSize() {
        return cacheSize;
    }

    /**
     * Rescans the game cache and records its size.
     */
    public void update() {
        cacheSize = sizeOf(getCacheDir());
    }

    private long sizeOf(File file) {
        // listFiles gives null for a plain file or a missing path; a file then adds its length and
        // a missing path adds 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0L;
        }
        long total = 0L;
        for (File child : children) {
            total += sizeOf(child);
        }
        return total;
    }
}
