package com.soltarix.mktv.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;

/**
 * Folder sizes for the cache screen, path joining and text writing for the file caches.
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

    public static String joinPath(String dir, String name) {
        if (dir.endsWith(File.separator)) {
            return dir + name;
        }
        return dir + File.separator + name;
    }

    /**
     * Writes the text as UTF-8, replacing the file; false when it cannot be written.
     */
    public static boolean writeString(String content, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
