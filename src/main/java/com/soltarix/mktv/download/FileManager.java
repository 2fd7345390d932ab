/*
 * Manages the cache of downloaded audio files in the app's private "audio" directory, mapping each
 * URL to a path by the file name derived from it. MusicCache calls findCachedFile to reuse earlier
 * downloads and getCachePathFor to report where a download lands. It also calls trimOldFiles after
 * each completed download to bound the directory. Files are ranked by last-modified time, which
 * MusicCache refreshes on every cache hit, so recently used files survive trimming.
 */
package com.soltarix.mktv.download;

import android.support.annotation.NonNull;

import com.soltarix.mktv.App;
import com.soltarix.mktv.common.util.FileNameUtil;
import com.soltarix.mktv.core.FileUtils;
import com.soltarix.mktv.core.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileManager {
    private File cacheDir;
    private Comparator<File> comparator = new Comparator<File>() {
        public int compare(File lf, File rf) {
            return compareByLastModified(lf, rf);
        }

        private int compareByLastModified(File lf, File rf) {
            // The arguments are swapped so newer files sort first: a file modified at 2000 ms
            // comes before one modified at 1000 ms.
            return Long.compare(rf.lastModified(), lf.lastModified());
        }
    };

    public String getCacheDirPath() {
        return cacheDir.getAbsolutePath();
    }

    FileManager() {
        // Mode 0 is Context.MODE_PRIVATE; getDir creates the directory if it does not exist.
        this.cacheDir = App.getContext().getDir("audio", 0);
    }

    File findCachedFile(String url) {
        // Only the name derived from the URL is used, so URLs that yield the same name share one
        // cache file.
        String filename = FileNameUtil.getFileName(url);
        if (filename == null) return null;
        File file = new File(FileUtils.joinPath(this.cacheDir.getAbsolutePath(), filename));
        if (file.exists()) {
            return file;
        }
        return null;
    }

    String getCachePathFor(@NonNull String url) {
        String filename = FileNameUtil.getFileName(url);
        String cachePath = null;
        if (filename != null) {
            cachePath = FileUtils.joinPath(this.cacheDir.getAbsolutePath(), filename);
        }
        return cachePath;
    }

    boolean deleteFileSafely(File file) {
        Logger.debug("FileManager", "FileManager deleteFileSafety:" + (file != null ? file.getPath() : "null"));
        // Returns false both for null and for a failed delete, so callers cannot tell the two
        // apart.
        if (file != null && file.delete()) {
            return true;
        }
        return false;
    }

    public void trimOldFiles() {
        File[] files = this.cacheDir.listFiles();
        // Nothing is trimmed until the directory holds more than 100 entries. Then all but the 30
        // newest are deleted, so 101 files drop to 30.
        if (files.length > 100) {
            int maxCachedFiles = 30;
            // Arrays.asList wraps the array, so sorting reorders the entries in place before the
            // deletion loop skips the first 30.
            List<File> fileList = Arrays.asList(files);
            Collections.sort(fileList, this.comparator);
            for (int i = maxCachedFiles; i < fileList.size(); i++) {
                deleteFileSafely(fileList.get(i));
            }
        }
    }

    void clearAll() {
        for (File file : cacheDir.listFiles()) {
            deleteFileSafely(file);
        }
    }
}
