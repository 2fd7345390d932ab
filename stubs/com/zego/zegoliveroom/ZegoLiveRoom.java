// Stand-in for Zego's ZegoLiveRoom (com.zego.zegoliveroom): no streaming server or renderer here; login succeeds and a played stream reports that it plays, its size and its quality, on the main thread.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Map;

public class ZegoLiveRoom {
    /** Frame size reported for a played stream (the stand-in decodes nothing). */
    static final int VIDEO_WIDTH = 720;
    static final int VIDEO_HEIGHT = 1280;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IZegoLivePlayerCallback playerCallback;
    private IZegoRoomCallback roomCallback;
    private String roomId;
    private final Map<String, TextureView> playing = new HashMap<>();
    private final Map<String, Integer> viewModes = new HashMap<>();

    public void pauseModule(int module) {
    }

    public void resumeModule(int module) {
    }

    public boolean loginRoom(final String roomID, int role, final IZegoLoginCompletionCallback callback) {
        if (TextUtils.isEmpty(roomID)) {
            return false;
        }
        roomId = roomID;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginCompletion(0, new ZegoStreamInfo[0]);
                }
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        roomId = null;
        playing.clear();
        viewModes.clear();
        return true;
    }

    /** Plays only after loginRoom; state 9 otherwise ("play without login"). */
    public boolean startPlayingStream(final String streamId, TextureView view) {
        if (TextUtils.isEmpty(streamId)) {
            return false;
        }
        final boolean loggedIn = roomId != null;
        if (loggedIn) {
            playing.put(streamId, view);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                IZegoLivePlayerCallback cb = playerCallback;
                if (cb == null) {
                    return;
                }
                if (!loggedIn) {
                    cb.onPlayStateUpdate(9, streamId);
                    return;
                }
                if (!playing.containsKey(streamId)) {
                    return;
                }
                cb.onPlayStateUpdate(0, streamId);
                cb.onVideoSizeChangedTo(streamId, VIDEO_WIDTH, VIDEO_HEIGHT);
                ZegoStreamQuality quality = new ZegoStreamQuality();
                quality.quality = 0;
                quality.videoFPS = 25;
                quality.videoBitrate = 1000;
                cb.onPlayQualityUpdate(streamId, quality);
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamId) {
        playing.remove(streamId);
        viewModes.remove(streamId);
        return true;
    }

    public boolean setViewMode(int mode, String streamId) {
        viewModes.put(streamId, mode);
        return true;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }
}
