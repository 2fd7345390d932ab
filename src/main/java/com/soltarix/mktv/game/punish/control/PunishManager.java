/*
 * Holds one shared punish state for the room screen and the message handler, and drives a ZEGO
 * publish session. For the panel, init stores the view, stream id and running flag, and each later
 * setter calls updateVisibility. That shows the view only when running and enabled are both true.
 * For publishing, callers set the params and callback first, then call startAction. It logs in,
 * and only after a successful login starts publishing, forwarding SDK events to the callback. The
 * items set tracks which punish types are on the preview; stop, hide and release empty it.
 */
package com.soltarix.mktv.game.punish.control;

import android.view.TextureView;

import com.soltarix.mktv.core.BackgroundTasks;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

import java.util.HashMap;

import android.app.Activity;
import android.view.View;

import com.soltarix.mktv.game.punish.view.PunishPlayView;

/**
 * The punish mini-game of the live room: its panel, state and listener; on the anchor's side it
 * also publishes the stream (StreamViewPush) and keeps the punish items shown on the preview.
 */
public class PunishManager {
    public static final String KEY_HELP = "punish_help";
    public static final String KEY_KNIFE = "punish_knife";
    /**
     * Created lazily by getInstance, so PunishMessageHelper and the room screen share the same
     * flags, view and listener.
     */
    private static PunishManager instance;
    private PunishPlayView view;
    private String streamId;
    private PunishListeners.Listener listener;
    private boolean portrait = true;
    /**
     * Starts true, so before any clear-screen toggle the panel's visibility depends on running
     * alone.
     */
    private boolean enabled = true;
    /**
     * Set by init, and flipped by PunishMessageHelper on message 230 (true) and 232 (false)
     * through setRunning.
     */
    private boolean running;

    public static synchronized PunishManager getInstance() {
        if (instance == null) {
            instance = new PunishManager();
        }
        return instance;
    }

    /**
     * The activity argument is not kept. init does not call updateVisibility, so the view's
     * visibility is first applied by the next setRunning, setPortrait or setEnabled call.
     */
    public void init(Activity activity, PunishPlayView view, String streamId, boolean running) {
        this.view = view;
        this.streamId = streamId;
        this.running = running;
    }

    public void setListener(PunishListeners.Listener listener) {
        this.listener = listener;
    }

    /**
     * Package-private so that PunishMessageHelper can pass combos and the game end to whoever set
     * the listener.
     */
    PunishListeners.Listener getListener() {
        return listener;
    }

    PunishPlayView getView() {
        return view;
    }

    /**
     * Recomputes visibility at once, so a 230 message shows the panel and a 232 message hides it,
     * unless clear-screen mode has disabled it.
     */
    void setRunning(boolean running) {
        this.running = running;
        updateVisibility();
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        updateVisibility();
    }

    /**
     * Clear-screen mode disables the panel; it shows again when enabled while a game runs.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateVisibility();
    }

    /**
     * Worked cases: running true and enabled false (clear screen) gives GONE, and both true gives
     * VISIBLE. Before init the view is null, so the flags are stored but nothing is shown or
     * hidden.
     */
    private void updateVisibility() {
        if (view != null) {
            view.setVisibility(running && enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * roomId and title are read by startAction; they must be set through setParams before it runs.
     */
    private String roomId;
    private String title;
    private PunishCallback callback;
    /**
     * A set of punish types, so adding the same type twice keeps one entry and a single removal
     * takes it away.
     */
    private final java.util.Set<Integer> items = new java.util.HashSet<>();

    /**
     * Also overwrites the streamId stored by init, since both share one field; whichever call
     * comes last sets the stream that startAction publishes.
     */
    public void setParams(String roomId, String title, String streamId) {
        this.roomId = roomId;
        this.title = title;
        this.streamId = streamId;
    }

    public void setCallback(PunishCallback callback) {
        this.callback = callback;
    }

    /**
     * Logs into the room as the anchor (role 1) and publishes the stream; states, quality and
     * room events go to the callback.
     */
    public void startAction() {
        // The ZegoLiveRoom is shared app-wide through BackgroundTasks, so the callbacks set here
        // replace any set there before.
        final ZegoLiveRoom room = BackgroundTasks.getInstance().getZegoLiveRoom();
        room.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int stateCode, String streamId, HashMap<String, Object> info) {
                // callback is read when each event arrives, so events that come after release
                // (which nulls it) are dropped. Each state update reports both the code and the
                // info map.
                if (callback != null) {
                    callback.onStateChanged(stateCode);
                    callback.onPublishInfoUpdated(streamId, info);
                }
            }

            @Override
            public void onPublishQualityUpdate(String streamId, ZegoStreamQuality quality) {
                if (callback != null) {
                    // Passes the quality level, frame rate and bitrate fields of the SDK's quality
                    // object as separate values.
                    callback.onQualityUpdated(streamId, quality.quality, quality.videoFPS, quality.videoBitrate);
                }
            }
        });
        room.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomId) {
                if (callback != null) {
                    callback.onKickOut(reason, roomId);
                }
            }

            @Override
            public void onDisconnect(int errorCode, String roomId) {
                if (callback != null) {
                    callback.onDisconnect(errorCode, roomId);
                }
            }

            @Override
            public void onReconnect(int errorCode, String roomId) {
                // Passes this manager's streamId field, not the room id the SDK supplies, as the
                // second argument.
                if (callback != null) {
                    callback.onReconnect(errorCode, streamId);
                }
            }

            // Temporary breaks, stream list changes, extra info and custom commands are ignored
            // here.
            @Override
            public void onTempBroken(int errorCode, String roomId) {
            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomId) {
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streams, String roomId) {
            }

            @Override
            public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {
            }
        });
        // Publishing must wait for the login result. A non-zero login code is sent through
        // onStateChanged, the same channel as publish state codes, so callers see login failures
        // there too.
        room.loginRoom(roomId, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streams) {
                if (errorCode == 0) {
                    // streamId and title are read when the login completes, so a setParams call
                    // made meanwhile takes effect.
                    room.startPublishing(streamId, title, 0);
                } else if (callback != null) {
                    callback.onStateChanged(errorCode);
                }
            }
        });
    }

    /**
     * A punish item (type: help or knife) is added to or taken from the anchor's preview.
     */
    public void showItem(TextureView view, int type, boolean add, boolean isMaster) {
        if (add) {
            items.add(type);
        } else {
            items.remove(type);
        }
    }

    /**
     * True while at least one punish type is added, for example after showItem(view, 1, true, …)
     * and before the matching removal.
     */
    public boolean isPunishing() {
        return !items.isEmpty();
    }

    /**
     * Only empties the items; publishing and login continue until release.
     */
    public void stop() {
        items.clear();
    }

    public void hide() {
        stop();
    }

    /**
     * Stops publishing before leaving the room, then drops the publisher callback, the items and
     * the PunishCallback, so later room events reach no one.
     */
    public void release() {
        ZegoLiveRoom room = BackgroundTasks.getInstance().getZegoLiveRoom();
        room.stopPublishing();
        room.logoutRoom();
        room.setZegoLivePublisherCallback(null);
        items.clear();
        callback = null;
    }

    public void setFrontCam(boolean frontCam) {
    }

    public void setAudioEnabled(boolean enabled) {
    }

    public void setVideoEnabled(boolean enabled) {
    }

    public void setMirror(boolean mirror) {
    }

    /**
     * Receives what startAction forwards: publish state and info, login failure codes, quality,
     * kick-out, disconnect and reconnect.
     */
    public interface PunishCallback {
        void onPublishInfoUpdated(String streamId, HashMap<String, Object> info);

        void onStateChanged(int state);

        void onDisconnect(int errorCode, String roomId);

        void onKickOut(int errorCode, String roomId);

        void onReconnect(int reconnectState, String streamId);

        void onQualityUpdated(String streamId, int quality, double videoFps, double videoKbs);

        void onShowItem(int type, boolean add, boolean isMaster);
    }
}
