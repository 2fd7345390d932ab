/*
 * RecyclerView adapter that lists local video files as thumbnails, each showing a formatted
 * duration and a selected mark. Tapping a thumbnail runs the file through checks in a fixed order:
 * null, broken, missing on disk, longer than 5 minutes, shorter than 5 seconds. The first failing
 * check shows a toast or writes a log line. A file that passes is sent to ShortVideoEditerActivity
 * together with this adapter's type and option flags, and the host Activity is finished. setData
 * replaces the whole list and triggers a full rebind.
 */
package com.soltarix.mktv.shortvideo.choose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.shortvideo.edit.DurationFormatter;
import com.soltarix.mktv.shortvideo.edit.ShortVideoEditerActivity;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.tencent.liteav.basic.log.TXCLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.VideoViewHolder> {

    private ArrayList<LocalVideoFileInfo> videos = new ArrayList<>();
    private int selectedIndex = -1;
    private boolean selectMode;
    /**
     * Passed through unchanged as the "mIsInitOption" extra when the editor is opened.
     */
    private boolean initOption = false;
    /**
     * Must be an Activity, because selectVideo casts it to finish the host screen.
     */
    private Context context;
    /**
     * Passed through unchanged as the "shortVideoType" extra.
     */
    private int shortVideoType;

    public LocalVideoAdapter(Context context, int shortVideoType, boolean initOption) {
        this.context = context;
        this.initOption = initOption;
        this.shortVideoType = shortVideoType;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private final AsyncImageView thumbView;
        private final TextView durationView;
        private final ImageView selectedMarkView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbView = (AsyncImageView) itemView.findViewById(R.id.iv_thumb);
            durationView = (TextView) itemView.findViewById(R.id.tv_duration);
            selectedMarkView = (ImageView) itemView.findViewById(R.id.iv_selected);
        }

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoViewHolder holder = inflateViewHolder(parent, viewType);

        return holder;
    }

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_* attributes on the item's root view are not applied to it.
        View v = View.inflate(parent.getContext(), R.layout.item_ugc_video, null);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        bindVideoItem(holder, position);
    }

    public void bindVideoItem(final VideoViewHolder holder, int position) {
        final LocalVideoFileInfo fileInfo = videos.get(position);

        holder.selectedMarkView.setVisibility(fileInfo.isSelected() ? View.VISIBLE : View.GONE);
        // Durations are stored in milliseconds and formatted in whole seconds, for example 65400
        // becomes 65.
        holder.durationView.setText(DurationFormatter.formatDuration(fileInfo.getDuration() / 1000));

        String videoUri = "file://" + fileInfo.getFilePath();
        holder.thumbView.setImageUrl(videoUri);
        holder.thumbView.setTag(fileInfo.getFilePath());

        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVideo(fileInfo);
            }
        });
    }

    private void selectVideo(LocalVideoFileInfo fileInfo){

        // The intent is built before the checks but is used only in the final branch, once every
        // check has passed.
        Intent intent = new Intent(context, ShortVideoEditerActivity.class);
        if (null == fileInfo) {
            TXCLog.d("doSelect", "select file null");
        } else if (isVideoBroken(fileInfo)) {
            Toast.makeText(context, "该视频文件已经损坏", Toast.LENGTH_SHORT).show();
        } else if (!new File(fileInfo.getFilePath()).exists()){
            Toast.makeText(context, "选择的文件不存在", Toast.LENGTH_SHORT).show();
        } else if (fileInfo.getDuration() > 300000L) {
            Toast.makeText(context, "视频时长不得超过5分钟", Toast.LENGTH_SHORT).show();
        } else if (fileInfo.getDuration() < 5000) {
            Toast.makeText(context, String.format("视频时长不得少于%d秒", 5), Toast.LENGTH_SHORT).show();
        } else {
            intent.putExtra("shortVideoType",shortVideoType);
            intent.putExtra("mIsInitOption",initOption);
            intent.putExtra("single_video", fileInfo);
            context.startActivity(intent);
            ((Activity)context).finish();
        }
    }

    //时长未知时通过媒体元数据判断文件是否损坏
    private boolean isVideoBroken(LocalVideoFileInfo fileInfo) {
        // A file is probed only when its stored duration is 0; any nonzero duration is accepted
        // without opening the file.
        boolean ret = false;
        if (fileInfo.getDuration() == 0) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(fileInfo.getFilePath());
            } catch (Exception e) {
                // If the retriever cannot open the path, it is released before reporting the file
                // as broken.
                release(retr);
                return true;
            }
            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            release(retr);
            // An empty duration string or a duration of "0" from the metadata marks the file as
            // broken.
            if (TextUtils.isEmpty(duration) || Integer.valueOf(duration) == 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Release failures are swallowed so that the broken check can still return its result.
     */
    private static void release(MediaMetadataRetriever retr) {
        try {
            retr.release();
        } catch (IOException e) {
            // Nothing is left to free when release fails.
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Returns the first item whose selected flag is set, or null when there is none.
     */
    public LocalVideoFileInfo getSelectedVideo() {
        LocalVideoFileInfo selectedVideo = null;
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).isSelected()) {
                selectedVideo = videos.get(i);
                break;
            }
        }
        return selectedVideo;
    }

    public void setData(ArrayList<LocalVideoFileInfo> result) {
        // A null result makes addAll throw after the clear, which is caught; the list is left
        // empty and the view is still refreshed.
        try {
            videos.clear();
            videos.addAll(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }
}
