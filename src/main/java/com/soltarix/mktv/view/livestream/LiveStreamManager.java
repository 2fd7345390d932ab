/*
 * Keeps one shared instance that a screen configures with init and then drives through
 * startAction. startAction logs into the Zego room named by the stream id and, on success, calls
 * Callback.onStartPlay so the caller can call startPlay with its view. SDK player and room events
 * become Callback calls and update the stopped flag, which reads true until playback reports state
 * 0. release undoes all of this and drops the callback, so a new session needs setCallback again,
 * and init again to get a chat room manager.
 */
package com.soltarix.mktv.view.livestream;

import android.view.TextureView;

import com.soltarix.mktv.core.BackgroundTasks;
import com.soltarix.mktv.rongcloudutils.ChatRoomManager;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

/**
 * Runs the viewer side of one live room: the Zego room login and stream playback, plus the room's
 * IM chat room. The stream id also names the Zego room.
 */
public class LiveStreamManager {
    /**
     * The instance is created lazily under the class lock and never cleared, so state carries over
     * between rooms until init or release overwrites it.
     */
    private static LiveStreamManager instance;

    private String streamId;
    private String chatroomId;
    private int anchorId;
    /**
     * The mode is remembered so that startPlay applies the latest one even when setViewMode ran
     * before anything was playing.
     */
    private int viewMode = 0;
    private boolean stopped = true;
    private Callback callback;
    private ChatRoomManager chatRoomManager;

    public static synchronized LiveStreamManager getInstance() {
        if (instance == null) {
            instance = new LiveStreamManager();
        }
        return instance;
    }

    private ZegoLiveRoom room() {
        return BackgroundTasks.getInstance().getZegoLiveRoom();
    }

    public void init(String streamId, String chatroomId, int anchorId) {
        this.streamId = streamId;
        this.chatroomId = chatroomId;
        this.anchorId = anchorId;
        // Quitting the previous chat room first keeps a single ChatRoomManager active when init is
        // called for another room without release in between.
        if (chatRoomManager != null) {
            chatRoomManager.quit();
        }
        chatRoomManager = new ChatRoomManager(chatroomId, streamId, anchorId);
    }

    public ChatRoomManager getChatRoomManager() {
        return chatRoomManager;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Logs into the stream's room; on success the callback is asked to start playing into its view.
     */
    public void startAction(TextureView view) {
        // Both callbacks are set before loginRoom so this session's player and room events reach
        // this class; release sets them back to null.
        ZegoLiveRoom room = room();
        room.setZegoLivePlayerCallback(playerCallback);
        room.setZegoRoomCallback(roomCallback);
        final String roomId = streamId;
        boolean sent = room.loginRoom(roomId, 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streams) {
                // The callback is read when login completes, not when it was sent, so a release in
                // between (which nulls it) drops the result without notice.
                if (callback == null) {
                    return;
                }
                if (errorCode == 0) {
                    callback.onStartPlay(roomId);
                } else {
                    callback.onLoginFailed(errorCode);
                }
            }
        });
        // A false return from loginRoom is reported to the same onLoginFailed path, with the local
        // code -1.
        if (!sent && callback != null) {
            callback.onLoginFailed(-1);
        }
    }

    public void startPlay(TextureView view, String streamId) {
        ZegoLiveRoom room = room();
        room.startPlayingStream(streamId, view);
        // The remembered viewMode is applied right after playback starts, so a mode chosen earlier
        // takes effect on this stream.
        room.setViewMode(viewMode, streamId);
    }

    public void stopPlay(String streamId) {
        room().stopPlayingStream(streamId);
        stopped = true;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        // Before init there is no stream id, so the mode is only stored for startPlay to apply.
        if (streamId != null) {
            room().setViewMode(mode, streamId);
        }
    }

    /**
     * Stops playback, leaves the Zego room and the IM chat room.
     */
    public void release() {
        ZegoLiveRoom room = room();
        if (streamId != null) {
            room.stopPlayingStream(streamId);
        }
        room.logoutRoom();
        room.setZegoLivePlayerCallback(null);
        room.setZegoRoomCallback(null);
        if (chatRoomManager != null) {
            chatRoomManager.quit();
            chatRoomManager = null;
        }
        stopped = true;
        callback = null;
    }

    private final IZegoLivePlayerCallback playerCallback = new IZegoLivePlayerCallback() {
        @Override
        public void onPlayStateUpdate(int state, String streamId) {
            // Only state 0 counts as success. Any other state is passed on as the error code; for
            // example, state 3 sets stopped and reaches onPlayError(3, streamId).
            if (state == 0) {
                stopped = false;
                if (callback != null) {
                    callback.onPlayStarted(streamId);
                }
            } else {
                stopped = true;
                if (callback != null) {
                    callback.onPlayError(state, streamId);
                }
            }
        }

        @Override
        public void onPlayQualityUpdate(String streamId, ZegoStreamQuality quality) {
            // A null quality is dropped; otherwise its quality level, frame rate and bitrate are
            // forwarded.
            if (callback != null && quality != null) {
                callback.onQualityUpdated(streamId, quality.quality, quality.videoFPS, quality.videoBitrate);
            }
        }

        @Override
        public void onInviteJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {
        }

        @Override
        public void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId) {
        }

        @Override
        public void onVideoSizeChangedTo(String streamId, int width, int height) {
            if (callback != null) {
                callback.onVideoSizeChanged(streamId, width, height);
            }
        }
    };

    private final IZegoRoomCallback roomCallback = new IZegoRoomCallback() {
        @Override
        public void onKickOut(int reason, String roomId) {
            // stopped is set before the callback runs, so isStopped already reads true inside
            // onKickOut and onDisconnected.
            stopped = true;
            if (callback != null) {
                callback.onKickOut(reason, roomId);
            }
        }

        @Override
        public void onDisconnect(int errorCode, String roomId) {
            stopped = true;
            if (callback != null) {
                callback.onDisconnected(errorCode, roomId);
            }
        }

        @Override
        public void onReconnect(int errorCode, String roomId) {
        }

        @Override
        public void onTempBroken(int errorCode, String roomId) {
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomId) {
            if (callback != null) {
                callback.onStreamUpdated(type, streams, roomId);
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streams, String roomId) {
        }

        @Override
        public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {
        }
    };

    public interface Callback {
        void onLoginFailed(int errorCode);

        void onPlayStarted(String roomId);

        void onPlayError(int errorCode, String streamId);

        void onKickOut(int errorCode, String roomId);

        void onDisconnected(int errorCode, String roomId);

        void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomId);

        void onQualityUpdated(String streamId, int quality, double videoFps, double videoKbs);

        void onVideoSizeChanged(String streamId, int width, int height);

        void onStartPlay(String streamId);
    }
}
