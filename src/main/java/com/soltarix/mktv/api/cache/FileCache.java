/*
 * Keeps one lazily created instance that writes string content to files under a fixed directory on
 * external storage, creating that directory when the instance is built. It also hands out one
 * shared task executor so callers can run writes off their own thread, since saveContent itself
 * runs on whichever thread calls it.
 */
package com.soltarix.mktv.api.cache;

import android.os.Environment;

import com.soltarix.mktv.executor.TaskExecutor;
import com.soltarix.mktv.core.FileUtils;

import java.io.File;

public class FileCache {

    private static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/mediacache.example";
    private boolean initialized = false;
    private TaskExecutor executor;

    private static class CacheHolder {
        static final FileCache INSTANCE = new FileCache();
    }

    public static FileCache getInstance() {
        return CacheHolder.INSTANCE;
    }

    private FileCache() {
        this.executor = new TaskExecutor();
        ensureDirectory();
    }

    private void ensureDirectory() {
        File dir = new File(CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private File fileFor(String key) {
        // The key is appended unchanged, so a key containing slashes names a file in a
        // subdirectory.
        String name = CACHE_DIR + "/" + key;
        return new File(name);
    }

    public boolean saveContent(String content, String fileName) {
        return FileUtils.writeString(content, fileFor(fileName));
    }

    public TaskExecutor getExecutor() {
        return executor;
    }
}
