package com.soltarix.mktv.core;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Folder sizes for the cache screen.
 */
public class FileUtils {

    /**
     * The total size in bytes of all files under the folder; 0 when it does not exist.
     */
    public static long getFolderSize(File folder) {
        if (folder == null || !folder.exists()) {
            return 0;
        }
        if (folder.isFile()) {
            return folder.length();
        }
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getFolderSize(file);
            }
        }
        return size;
    }

    /**
     * For example 0 gives "0KB", 1536 gives "1.5KB", 3145728 gives "3MB".
     */
    public static String formatSize(long bytes) {
        DecimalFormat format = new DecimalFormat("#.##");
        double kb = bytes / 1024d;
        if (kb < 1024) {
            return format.format(kb) + "KB";
        }
        double mb = kb / 1024d;
        if (mb < 1024) {
            return format.format(mb) + "MB";
        }
        return format.format(mb / 1024d) + "GB";
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteFolder(String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
