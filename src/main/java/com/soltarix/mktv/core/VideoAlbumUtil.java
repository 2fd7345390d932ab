package com.soltarix.mktv.core;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Adds a saved video file to the system album.
 */
public class VideoAlbumUtil {
    /**
     * The media scanner reads the date, size and duration from the file itself.
     */
    public static void insertVideo(Context context, String path, long dateMs, int width, int height, long duration) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"}, null);
    }
}
