package com.soltarix.mktv.core;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

/**
 * Adds a saved video file to the system album.
 */
public class VideoAlbumUtil {
    public static void insertVideo(Context context, String path, long dateMs, int width, int height, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateMs);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, duration);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
