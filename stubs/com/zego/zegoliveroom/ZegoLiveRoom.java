// Stand-in for Zego's ZegoLiveRoom (com.zego.zegoliveroom): no streaming server or renderer here; login succeeds, a played stream reports that it plays, its size and its quality, a published stream reports state 0 and its quality, on the main thread; a stream marked ended (endStream, the server side) reports its removal to the rooms playing it.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZegoLiveRoom {
    /** Frame size reported for a played stream (the stand-in decodes nothing). */
    static final int VIDEO_WIDTH = 720;
    static final int VIDEO_HEIGHT = 1280;

    /** Stream deleted from a room (ZegoConstants.StreamUpdateType.Deleted). */
    public static final int STREAM_DELETED = 2002;
    private static final List<ZegoLiveRoom> rooms = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoRoomCallback roomCallback;
    private String roomId;
    private final Map<String, TextureView> playing = new HashMap<>();
    private final Map<String, Integer> viewModes = new HashMap<>();

    public ZegoLiveRoom() {
        synchronized (rooms) {
            rooms.add(this);
        }
    }

    /** The streaming server ends a stream: every room playing it is told the stream is gone. */
    public static void endStream(final String streamId) {
        List<ZegoLiveRoom> all;
        synchronized (rooms) {
            all = new ArrayList<>(rooms);
        }
        for (final ZegoLiveRoom room : all) {
            if (room.playing.remove(streamId) != null && room.roomCallback != null) {
                final String roomId = room.roomId;
                room.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZegoStreamInfo info = new ZegoStreamInfo();
                        info.streamID = streamId;
                        room.roomCallback.onStreamUpdated(STREAM_DELETED, new ZegoStreamInfo[]{info}, roomId);
                    }
                });
            }
        }
    }

    /** Publishes only after loginRoom; reports state 0 (publishing) and the stream's quality. */
    public boolean startPublishing(final String streamId, String title, int flag) {
        if (TextUtils.isEmpty(streamId) || roomId == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                IZegoLivePublisherCallback cb = publisherCallback;
                if (cb != null) {
                    cb.onPublishStateUpdate(0, streamId, new HashMap<String, Object>());
                    ZegoStreamQuality quality = new ZegoStreamQuality();
                    quality.videoFPS = 25;
                    quality.videoBitrate = 1000;
                    cb.onPublishQualityUpdate(streamId, quality);
                }
            }
        });
        return true;
    }

    /**
     * Does nothing and returns true; the SDK stops sending the published stream.
     */
    public boolean stopPublishing() {
        return true;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    /**
     * Empty here, as is resumeModule; the SDK pauses the given engine module until resumeModule is
     * called.
     */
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
            // The view is kept but never drawn into; the SDK renders the played stream there.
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

    /** The streaming server's view: this engine still plays the stream. */
    public boolean isPlaying(String streamId) {
        return playing.containsKey(streamId);
    }

    /**
     * Only recorded, so no view changes, unlike the SDK, where the mode sets how the stream fills
     * its view.
     */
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
