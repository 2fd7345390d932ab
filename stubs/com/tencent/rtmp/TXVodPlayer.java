// Stand-in for Tencent LiteAV's TXVodPlayer (com.tencent.rtmp): no decoder here, so it "plays" a clip of nominal length and reports begin, first frame, progress each second and end of play (or a net error when offline) to its listener on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    /** Nominal clip length in seconds: the stand-in can't read the real one. */
    static final int CLIP_SECONDS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private TXVodPlayConfig config;
    private boolean autoPlay = true;
    private boolean hardwareDecode;
    private int renderMode;
    private String url;
    private boolean begun;
    private boolean playing;
    private int position;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (!online()) {
                stop();
                event(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
                return;
            }
            position++;
            progress();
            if (position >= CLIP_SECONDS) {
                playing = false;
                event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Context context;

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    /** The stream is fetched over the network: without a connection play stops with a net error. */
    private boolean online() {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return manager == null || (info != null && info.isConnected());
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        // Only stored. Nothing is drawn into the view here, whereas LiteAV renders the decoded
        // frames into it.
        this.playerView = view;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        // Always true in this stub. LiteAV returns whether hardware decoding could actually be
        // turned on, which it cannot on devices without support.
        return true;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    /** Returns 0, or -1 for an empty URL. Without auto play the clip waits for resume(). */
    public int startPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        stop();
        url = playUrl;
        position = 0;
        begun = false;
        if (autoPlay) {
            play();
        }
        return 0;
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (url != null && !playing) {
            if (position >= CLIP_SECONDS) {
                position = 0;
            }
            play();
        }
    }

    /** time in seconds. */
    public void seek(int time) {
        if (url == null) {
            return;
        }
        position = Math.max(0, Math.min(time, CLIP_SECONDS));
        progress();
    }

    public boolean isPlaying() {
        return playing;
    }

    public int stopPlay(boolean clearLastFrame) {
        // clearLastFrame is ignored here, since nothing is drawn. LiteAV uses it to choose whether
        // the last frame stays on screen.
        stop();
        url = null;
        return 0;
    }

    private void stop() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    private void play() {
        playing = true;
        if (!begun) {
            begun = true;
            event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void progress() {
        Bundle param = new Bundle();
        param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, position);
        // The duration is always the fixed clip length here, while LiteAV reports the stream's
        // real duration.
        param.putInt(TXLiveConstants.EVT_PLAY_DURATION, CLIP_SECONDS);
        event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
    }

    private void event(final int code, final Bundle param) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ITXVodPlayListener l = listener;
                if (l != null) {
                    l.onPlayEvent(TXVodPlayer.this, code, param);
                }
            }
        });
    }
}
