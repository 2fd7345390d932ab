/*
 * Hosts one TXCloudVideoView for short-video playback and drives two TXVodPlayer instances against
 * it. playSource and playCurrent play a single path on primaryPlayer, looping if asked, while
 * playVideo alternates the two players so the one off screen preloads the next path.
 * activePlayerIndex, the two ended flags and cycle are shared between the public methods and
 * VodPlayListener, which turns player events into PlayCallback calls, records when playback ends
 * and loops by seeking to zero. stop resets that state, and release also drops the callback and
 * destroys the view.
 */
package com.soltarix.mktv.shortvideo.qcloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.shortvideo.videoupload.UploadCallback;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 用于播放短视频
 */
public class TXVideoPlayView extends RelativeLayout {
    private Context context;
    private TXVodPlayer primaryPlayer;
    private TXVodPlayer secondaryPlayer;

    private TXCloudVideoView videoView;

    private PlayCallback playListener;
    private UploadCallback uploadListener;
    private DelayedTask delayedTask = null;
    private int delayedTaskId = -1;

    private String videoPath = "";
    private String nextVideoPath = ""; //播放下一个的路径
    private int position;
    private String cover;
    private String signature;

    /**
     * Is 2 while primaryPlayer is the one shown and 1 while secondaryPlayer is; pause, resume,
     * isPlaying, isPlayerEnded and setPlayerEnd pick their player by it, and a matching playVideo
     * switches to the other player.
     */
    private int activePlayerIndex = 2; //当前播放器
    private boolean autoPlay = false;
    /**
     * When true, the end event calls seekTo(0) so the video loops; playVideo clears it.
     */
    private boolean cycle = true;
    /**
     * Set by the end event and cleared by the begin event of the matching player; while it is set,
     * resume skips that player and isPlaying reports false.
     */
    private boolean primaryEnded = false;
    private boolean secondaryEnded = false;

    /**
     * Returns primaryPlayer even while secondaryPlayer is the one shown.
     */
    public TXVodPlayer getmLivePlayer() {
        return primaryPlayer;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }


    public TXVideoPlayView(Context context) {
        this(context, null);
    }

    public TXVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXVideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_mktxcloud_play, this);
        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        primaryPlayer = new TXVodPlayer(context);
        secondaryPlayer = new TXVodPlayer(context);
        setupPlayer(primaryPlayer, 1);
        setupPlayer(secondaryPlayer, 2);
    }


    /**
     * For paths starting with http, both players share one config that caches up to 10 items in
     * the app's private txcache directory; any other path clears the config on both. Because both
     * players share it, a later preload keeps whatever the last call chose.
     */
    private void setCachePath(String videoPath) {
        if (videoPath.startsWith("http")) {
            TXVodPlayConfig txVodPlayConfig = new TXVodPlayConfig();
            txVodPlayConfig.setMaxCacheItems(10);
            txVodPlayConfig.setCacheFolderPath(App.getContext().getDir("txcache", Context.MODE_PRIVATE).getAbsolutePath());
            primaryPlayer.setConfig(txVodPlayConfig);
            secondaryPlayer.setConfig(txVodPlayConfig);
        }else {
            primaryPlayer.setConfig(null);
            secondaryPlayer.setConfig(null);
        }
    }

    /**
     * 初始化播放器
     *
     * @param mPlayerType 播放器类型，1：播放第一个视频的player，2：播放第二个视频的player
     */
    private void setupPlayer(TXVodPlayer player, int mPlayerType) {
        // Hardware decoding and the adjusting render mode stay the defaults until applyRenderMode
        // or playWithRenderMode changes the mode.
        player.enableHardwareDecode(true);
        player.setVodListener(new VodPlayListener(mPlayerType));
        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
    }

    /**
     * Reads the bitmap from the inner view of TXCloudVideoView; returns null once release has
     * cleared videoView.
     */
    public Bitmap getLastFrame() {
        if (videoView != null) {
            return videoView.getVideoView().getBitmap();
        }

        return null;
    }

    public void setLisener(PlayCallback listener) {
        this.playListener = listener;
    }


    /**
     * Only stores the values; playback starts with playCurrent, which reads videoPath and cycle.
     */
    public void setPlayInfo(final String videoPath,
                            final String cover,
                            final String signature,
                            final int position,
                            final boolean autoPlay,
                            final boolean cycle) {
        this.cover = cover;
        this.videoPath = videoPath;
        this.signature = signature;
        this.position = position;
        this.autoPlay = autoPlay;
        this.cycle = cycle;
    }

    public void setData(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Acts on primaryPlayer whatever activePlayerIndex says; it ends with resume, so the player
     * keeps going after the jump. The end-of-playback loop also goes through here.
     */
    public void seekTo(int time) {
        primaryPlayer.pause();
        primaryPlayer.seek(time);
        primaryPlayer.resume();
    }

    /**
     * Shows a toast and returns when no path was set; otherwise plays the path with the stored
     * cycle.
     */
    public void playCurrent() {
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtil.show("播放数据未设置");
            return;
        }
        playSource(videoPath, cycle);
    }

    /**
     * Treats a videoPath equal to the stored nextVideoPath as already loaded in the hidden player,
     * so it is only shown and resumed; any other path starts fresh on primaryPlayer. Example:
     * playVideo(A,B,false) starts A on primaryPlayer, preloads B and sets activePlayerIndex to 2;
     * playVideo(B,C,true) shows secondaryPlayer in full-fill mode, resumes it, preloads C on
     * primaryPlayer and sets activePlayerIndex to 1.
     */
    public void playVideo(String videoPath, String nextVideoPath,boolean showWhole) {
        Logger.debug("haover", "playVideo begin");
        if (!TextUtils.isEmpty(videoPath)) {
            // Clears cycle so that the end event does not seek back to 0 in this mode.
            cycle = false;
            if (videoPath.equals(this.nextVideoPath)) {
                Logger.debug("haover", "非第一次 videoPath=" + videoPath + " nextVideoPath=" + nextVideoPath);
                if (activePlayerIndex == 2) { //播放第二个 需要预加载第一个
                    Logger.debug("haover", "播放第二个，预加载第一个");
                    primaryPlayer.setPlayerView(null);
                    secondaryPlayer.setPlayerView(videoView);
                    // Sets the render mode on each call, since showWhole can differ from one video
                    // to the next.
                    applyRenderMode(showWhole, secondaryPlayer);
                    secondaryPlayer.resume();
                    // With no next path the hidden player stops and nextVideoPath becomes empty,
                    // so the next call takes the first-play branch.
                    activePlayerIndex = 1;
                    if (!TextUtils.isEmpty(nextVideoPath)) {
                        primaryPlayer.setAutoPlay(false);
                        primaryPlayer.startPlay(nextVideoPath);
                    } else {
                        primaryPlayer.stopPlay(false);
                    }
                } else { //播放第一个 需要预加载第二个
                    Logger.debug("haover", "播放第一个，预加载第二个");
                    secondaryPlayer.setPlayerView(null);
                    primaryPlayer.setPlayerView(videoView);
                    applyRenderMode(showWhole, primaryPlayer);
                    primaryPlayer.resume();
                    activePlayerIndex = 2;
                    if (!TextUtils.isEmpty(nextVideoPath)) {
                        secondaryPlayer.setAutoPlay(false);
                        secondaryPlayer.startPlay(nextVideoPath);
                    } else {
                        secondaryPlayer.stopPlay(false);
                    }
                }
            } else { //第一次
                Logger.debug("haover", "第一次 videoPath=" + videoPath + " nextVideoPath=" + nextVideoPath);
                // Chooses the cache config only here, from the first path; preloaded paths keep
                // it.
                setCachePath(videoPath);
                secondaryPlayer.setPlayerView(null);
                primaryPlayer.setPlayerView(videoView);
                primaryPlayer.setAutoPlay(true);
                applyRenderMode(showWhole, primaryPlayer);
                primaryPlayer.startPlay(videoPath);
                activePlayerIndex = 2;
                if (!TextUtils.isEmpty(nextVideoPath)) {
                    secondaryPlayer.setAutoPlay(false);
                    secondaryPlayer.startPlay(nextVideoPath);
                }
            }
            // The following call compares its videoPath against this stored nextVideoPath.
            this.videoPath = videoPath;
            this.nextVideoPath = nextVideoPath;
        }
    }

    /**
     * showWhole true fills the view; false uses the adjusting mode that setupPlayer also sets.
     */
    private void applyRenderMode(boolean showWhole, TXVodPlayer player) {
        if (showWhole) {
            player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        } else {
            player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        }
    }

    /**
     * Sets the mode on primaryPlayer only, because playSource plays there; exceptions from
     * playSource are caught and printed, not passed on.
     */
    public void playWithRenderMode(String videoPath, boolean cycle, boolean showWhole) {
        if (primaryPlayer == null) {
            primaryPlayer = new TXVodPlayer(context);
        }
        if (showWhole) {
            primaryPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        } else {
            primaryPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        }

        try {
            playSource(videoPath, cycle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays one video: it resets activePlayerIndex to 2 so the state methods target primaryPlayer,
     * stops any preload on secondaryPlayer, and starts the path with auto-play. nextVideoPath is
     * left unchanged.
     */
    public void playSource(final String videoPath, boolean cycle) {
        Logger.debug("haover", "playVideo begin");
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtil.show("视频无法播放请切换到下一个观看");
            return;
        }
        this.videoPath = videoPath;
        this.cycle = cycle;
        activePlayerIndex = 2;

        if (primaryPlayer == null) {
            primaryPlayer = new TXVodPlayer(context);
        }
        if (secondaryPlayer != null) {
            secondaryPlayer.stopPlay(false);
        }

        setCachePath(videoPath);

        primaryPlayer.setPlayerView(videoView);
        primaryPlayer.setAutoPlay(true);
        primaryPlayer.startPlay(this.videoPath);
        Logger.debug("haover", "playVideo end");
    }

    /**
     * Creates a player when the selected one is null instead of dereferencing null; a new player
     * has no source and no view.
     */
    public void pause() {
        if (activePlayerIndex == 2) {
            if (primaryPlayer == null) {
                primaryPlayer = new TXVodPlayer(context);
            }
            primaryPlayer.pause();
        } else {
            if (secondaryPlayer == null) {
                secondaryPlayer = new TXVodPlayer(context);
            }
            secondaryPlayer.pause();
        }
    }

    /**
     * Skips a player whose ended flag is set, so resume does not restart a finished video; seekTo
     * or a new start is needed for that.
     */
    public void resume() {
        if (activePlayerIndex == 2) {
            if (!primaryEnded) {
                if (primaryPlayer == null) {
                    primaryPlayer = new TXVodPlayer(context);
                }
                primaryPlayer.resume();
            }

        } else {
            if (!secondaryEnded) {
                if (secondaryPlayer == null) {
                    secondaryPlayer = new TXVodPlayer(context);
                }
                secondaryPlayer.resume();
            }
        }
    }

    /**
     * Passes isNeedClearLastImg to stopPlay on both players. Resets activePlayerIndex to 2 and
     * clears both paths, so the next playVideo takes the first-play branch; the ended flags keep
     * their values.
     */
    public void stop(boolean isNeedClearLastImg) {
        if (primaryPlayer != null) {
            // Listeners are removed before stopping so stopPlay reports no events; they are
            // attached again once the player has stopped.
            primaryPlayer.setVodListener(null);
            primaryPlayer.stopPlay(isNeedClearLastImg);
            primaryPlayer.setVodListener(new VodPlayListener(1));
        }

        if (secondaryPlayer != null) {
            secondaryPlayer.setVodListener(null);
            secondaryPlayer.stopPlay(isNeedClearLastImg);
            secondaryPlayer.setVodListener(new VodPlayListener(2));
        }

        activePlayerIndex = 2;
        videoPath = "";
        nextVideoPath = "";


        cancelDelayedTask();
    }


    /**
     * stop(true) clears the last image; the callback is dropped before the view is destroyed and
     * set to null, after which getLastFrame returns null.
     */
    public void release() {
        stop(true);
        playListener = null;
        if (videoView != null) {
            videoView.onDestroy();
            videoView = null;
        }
    }

    /**
     * Removes the pending task from the app handler and forgets it; does nothing when no task is
     * pending.
     */
    private void cancelDelayedTask() {
        if (delayedTask != null) {
            App.removiewHandler(delayedTask);
            delayedTask = null;
        }
    }

    /**
     * When run, posts to the main thread a call to the owner's uploadListener.onComplete and then
     * onResult(1) on its own playListener field, each only if that listener is non-null.
     */
    private final class DelayedTask implements Runnable {
        TXVideoPlayView owner;
        private PlayCallback playListener;

        @Override
        public void run() {
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (owner.uploadListener != null) {
                        owner.uploadListener.onComplete();
                    }

                    if (playListener != null) {
                        playListener.onResult(1);
                    }
                }
            });
        }
    }

    /**
     * VodPlayListener calls each method here except onResult, which only DelayedTask calls.
     */
    public interface PlayCallback {
        void onFirstFrame();

        void onNetError();

        void onPlayEnd();

        void onResult(int result);

        void onProgress(int progress, int duration);

    }

    /**
     * playerType 1 or 2 links events to primaryEnded or secondaryEnded; it is set in setupPlayer
     * and set again after each stop.
     */
    private final class VodPlayListener implements ITXVodPlayListener {

        private int playerType = 0;

        public VodPlayListener(int mType) {
            this.playerType = mType;
        }

        @Override
        public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
            switch (event) {
                // Forwards event 2003 as the first frame, for either player.
                case 2003:
                    if (playListener != null) {
                        playListener.onFirstFrame();
                    }
                    break;

                // A begin event clears that player's ended flag, so resume and isPlaying act on it
                // again.
                case 2004:
                    Logger.debug("haover", "PLAY_EVT_PLAY_BEGIN");
                    if (playerType == 1) {
                        primaryEnded = false;
                    } else {
                        secondaryEnded = false;
                    }

                    break;
                // Reads progress and duration from the event bundle and forwards them unchanged.
                case 2005:
                    int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                    int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                    Logger.verbose("haover", "PlayLisener PLAY_EVT_PLAY_PROGRESS progress=" + progress + " duration=" + duration);
                    if (playListener != null) {
                        playListener.onProgress(progress, duration);
                    }
                    break;
                case 2006:
                    //播放结束，视频自动播放到了结尾
                    Logger.debug("haover", "PlayLisener PLAY_EVT_PLAY_END");
                    // Marks this player ended before notifying, so onPlayEnd already sees the flag
                    // through isPlayerEnded when this is the shown player; with cycle on,
                    // seekTo(0) then restarts primaryPlayer.
                    if (playerType == 1) {
                        primaryEnded =true;
                    } else {
                        secondaryEnded = true;
                    }

                    if (playListener != null) {
                        playListener.onPlayEnd();
                    }

                    if (cycle) {
                        seekTo(0);
                    }
                    break;

                // Forwards event -2301 as a network error.
                case -2301:
                    if (playListener != null) {
                        playListener.onNetError();
                    }
                    break;
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer txVodPlayer, Bundle param) {

        }
    }

    /**
     * 判断当前播放器是否正在播放
     */
    public boolean isPlaying() {
        // Returns false for an ended player without asking it; otherwise a null player also counts
        // as not playing.
        if (activePlayerIndex == 2) {
            if (!primaryEnded) {
                return primaryPlayer != null && primaryPlayer.isPlaying();
            } else {
                return false;
            }
        } else {
            if (!secondaryEnded) {
                return secondaryPlayer != null && secondaryPlayer.isPlaying();
            }
            return false;
        }
    }

    public boolean isPlayerEnded() {
        // Reads the ended flag of the player that activePlayerIndex selects.
        return activePlayerIndex == 2 ? primaryEnded : secondaryEnded;

    }

    public void setPlayerEnd(boolean end){
        // Lets callers set the flag that resume and isPlaying check, for the player selected now.
        if(activePlayerIndex == 2){
            this.primaryEnded = end;
        }else {
            this.secondaryEnded = end;
        }
    }
}
