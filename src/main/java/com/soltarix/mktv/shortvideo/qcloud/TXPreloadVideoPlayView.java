/*
 * Plays a run of short videos in one TXCloudVideoView while a second TXVodPlayer loads the next
 * video in the background with auto-play off. playVideo compares the requested path with the next
 * path remembered from the previous call. On a match it moves the view onto the player that was
 * preloading, resumes it, and reuses the other player for the new next path. With no match it
 * starts the path fresh on firstPlayer. playingIndex and nextVideoPath carry state between calls,
 * and release stops both players and destroys the view.
 */
package com.soltarix.mktv.shortvideo.qcloud;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.core.Logger;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXPreloadVideoPlayView extends RelativeLayout {
    private Context context;
    private TXVodPlayer firstPlayer;
    private TXVodPlayer secondPlayer;
    private TXCloudVideoView videoView;
    private String currentVideoPath = "";
    private String nextVideoPath = "";
    /**
     * Picks the player that the next matching playVideo call shows: 2 means secondPlayer, any
     * other value means firstPlayer.
     */
    private int playingIndex = 1;

    public TXPreloadVideoPlayView(Context context) {
        this(context, null);
    }

    public TXPreloadVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXPreloadVideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Tags each log with playerType (1 or 2, set in initViews), so log lines show which player
     * sent the event.
     */
    private final class PreloadPlayListener implements ITXVodPlayListener {

        private int playerType = 2;


        public PreloadPlayListener(int mType) {
            this.playerType = mType;
        }

        @Override
        public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
            switch (event) {
                case 2004:
                    Logger.debug("haover", "PLAY_EVT_PLAY_BEGIN" + " mType=" + this.playerType);
                    break;
                case 2005:
                    int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                    int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                    break;
                case 2006:
                    //播放结束，视频自动播放到了结尾
                    Logger.debug("haover", "PlayLisener PLAY_EVT_PLAY_END");
                    break;
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer txVodPlayer, Bundle param) {

        }
    }

    /**
     * Inflates the layout that holds the video view and creates both players once for each view;
     * each player gets its own listener, tagged 1 or 2.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_mktxcloud_play, this);
        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        firstPlayer = new TXVodPlayer(context);
        secondPlayer = new TXVodPlayer(context);
        firstPlayer.setVodListener(new PreloadPlayListener(1));
        secondPlayer.setVodListener(new PreloadPlayListener(2));
    }

    /**
     * Shows firstPlayer playing a fixed URL at once and has secondPlayer load a second fixed URL
     * without auto-play, apart from playVideo's state.
     */
    public void startPreload() {
        firstPlayer.setPlayerView(videoView);
        firstPlayer.setAutoPlay(true);
        firstPlayer.startPlay("http://vod.example/sample/first.mp4");
        secondPlayer.setAutoPlay(false);
        secondPlayer.startPlay("http://vod.example/sample/second.mp4");
    }

    /**
     * Does nothing for an empty or null videoPath. Example: playVideo(A,B) takes the first-play
     * branch, starts A on firstPlayer, preloads B on secondPlayer and sets playingIndex to 2;
     * playVideo(B,C) then matches B, shows and resumes secondPlayer, preloads C on firstPlayer and
     * sets playingIndex to 1.
     */
    public void playVideo(String videoPath, String nextVideoPath) {
        Logger.debug("haover", "playVideo begin");
        if (!TextUtils.isEmpty(videoPath)) {
            if (videoPath.equals(this.nextVideoPath)) {
                Logger.debug("haover", "非第一次 videoPath=" + videoPath + " nextVideoPath=" + nextVideoPath);
                if (playingIndex == 2) { //播放第二个 需要预加载第一个
                    Logger.debug("haover", "播放第二个，预加载第一个");
                    // Detaches the hidden player before attaching the preloaded one, so only one
                    // player renders into videoView.
                    firstPlayer.setPlayerView(null);
                    secondPlayer.setPlayerView(videoView);
                    // Calls resume instead of startPlay because this player already loaded the
                    // path with auto-play off.
                    secondPlayer.resume();
                    if(!TextUtils.isEmpty(nextVideoPath)){
                        playingIndex = 1;
                        firstPlayer.setAutoPlay(false);
                        firstPlayer.startPlay(nextVideoPath);
                    } else {
                        // Leaves playingIndex as it is here; since the stored nextVideoPath
                        // becomes empty, the following call cannot match and takes the first-play
                        // branch.
                        firstPlayer.stopPlay(false);
                    }
                } else { //播放第一个 需要预加载第二个
                    Logger.debug("haover", "播放第一个，预加载第二个");
                    secondPlayer.setPlayerView(null);
                    firstPlayer.setPlayerView(videoView);
                    firstPlayer.resume();
                    if(!TextUtils.isEmpty(nextVideoPath)){
                        playingIndex = 2;
                        secondPlayer.setAutoPlay(false);
                        secondPlayer.startPlay(nextVideoPath);
                    } else {
                        secondPlayer.stopPlay(false);
                    }
                }
            } else { //第一次
                Logger.debug("haover", "第一次 videoPath=" + videoPath + " nextVideoPath=" + nextVideoPath);
                // Only detaches secondPlayer here without stopping it; firstPlayer starts the new
                // path with auto-play.
                secondPlayer.setPlayerView(null);
                firstPlayer.setPlayerView(videoView);
                firstPlayer.setAutoPlay(true);
                firstPlayer.startPlay(videoPath);
                if (!TextUtils.isEmpty(nextVideoPath)) {
                    playingIndex = 2;
                    secondPlayer.setAutoPlay(false);
                    secondPlayer.startPlay(nextVideoPath);
                }
            }
            // Stored only for a non-empty videoPath; the stored nextVideoPath decides whether the
            // following call counts as a switch.
            this.currentVideoPath = videoPath;
            this.nextVideoPath = nextVideoPath;
        }
    }

    /**
     * Stops both players without clearing the last image, then destroys the view and sets
     * videoView to null; the players themselves are kept.
     */
    public void release() {
        firstPlayer.stopPlay(false);
        secondPlayer.stopPlay(false);
        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }
    }
}
