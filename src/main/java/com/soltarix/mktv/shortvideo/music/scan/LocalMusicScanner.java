/*
 * Lists audio files from the device's MediaStore as MusicBean items, keeping only MP3 tracks of a
 * suitable length. One shared instance holds the application's ContentResolver. scanMusic runs one
 * synchronous query per call, and MusicListFragment calls it from a worker thread.
 */
package com.soltarix.mktv.shortvideo.music.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.soltarix.mktv.shortvideo.model.MusicBean;
import com.tencent.liteav.basic.log.TXCLog;

import java.util.ArrayList;

public class LocalMusicScanner {

    private static LocalMusicScanner instance;
    private final Context context;
    private final ContentResolver resolver;

    private LocalMusicScanner(Context context) {
        // Only the first caller's context is used, reduced to the application context so the
        // singleton never keeps an Activity alive.
        this.context = context.getApplicationContext();
        resolver = context.getApplicationContext().getContentResolver();
    }

    public static LocalMusicScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalMusicScanner.class) {
                if (instance == null) {
                    instance = new LocalMusicScanner(context);
                }
            }
        }
        return instance;
    }

    public ArrayList<MusicBean> scanMusic() {
        ArrayList<MusicBean> musicList = new ArrayList<>();
        String[] columns = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                MusicBean musicBean = new MusicBean();
                // Tags every scanned track with category -1, the id that MusicListFragment treats
                // as the local category.
                musicBean.setCategoryId(-1);
                musicBean.setMusicUrl(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                musicBean.setMusicName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                musicBean.setMusicId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                musicBean.setSinger(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                // MediaStore reports duration in milliseconds, and dividing by 1000 gives whole
                // seconds, so 185000 becomes 185.
                musicBean.setDuration((int) cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) / 1000);
                // Keeps a row only if its path is non-null and ends in ".mp3" and its length is
                // strictly between 10 and 300 seconds. A 185-second track passes; a 300-second one
                // does not.
                if (musicBean.getMusicUrl() != null && musicBean.getMusicUrl().endsWith(".mp3") && musicBean.getDuration() > 10 && musicBean.getDuration() < 300) {
                    musicList.add(musicBean);
                }
                // Every row is logged here, including the rejected ones.
                TXCLog.d("MusicScanLocal", "musicBean = " + musicBean.toString());
            } while (cursor.moveToNext());

        }
        cursor.close();
        return musicList;
    }
}
