/*
 * Shows the device's videos in a four-column grid. onCreate reads the short-video type and the
 * option flag from the starting Intent and hands them to LocalVideoAdapter. It then fills the
 * adapter with the list that scanVideos reads from MediaStore, newest first. The query runs
 * synchronously inside onCreate.
 */
package com.soltarix.mktv.shortvideo.choose;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.soltarix.mktv.common.BaseCompatActivity;

import java.util.ArrayList;

/**
 * 本地视频: the videos on the device (MediaStore) in a grid; LocalVideoAdapter checks the one
 * tapped and opens the editor with it.
 */
public class LocalVideoActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        setTitle("本地视频");
        // If the extras are missing, the type defaults to 0 and the flag to false.
        LocalVideoAdapter adapter = new LocalVideoAdapter(this, getIntent().getIntExtra("shortVideoType", 0),
                getIntent().getBooleanExtra("mIsInitOption", false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        adapter.setData(scanVideos());
    }

    private ArrayList<LocalVideoFileInfo> scanVideos() {
        ArrayList<LocalVideoFileInfo> videos = new ArrayList<>();
        // The order of these columns matters: the loop reads them by index as 0, 1 and 2.
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list and so an empty grid.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalVideoFileInfo info = new LocalVideoFileInfo();
                info.setFilePath(cursor.getString(0));
                info.setFileName(cursor.getString(1));
                // Stored as read, in the unit MediaStore uses for DURATION (milliseconds).
                info.setDuration(cursor.getLong(2));
                videos.add(info);
            }
            cursor.close();
        }
        return videos;
    }
}
