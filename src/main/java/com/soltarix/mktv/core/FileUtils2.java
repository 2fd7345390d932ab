package com.soltarix.mktv.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Path joining and text writing for the file caches.
 */
public class FileUtils2 {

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
