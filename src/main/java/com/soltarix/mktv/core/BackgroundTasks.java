package com.soltarix.mktv.core;

import com.soltarix.mktv.App;
import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * Work started once after the home screen opens: it prepares the live-room engine in the
 * background, so that the stream views find it ready.
 */
public class BackgroundTasks {
    private static final BackgroundTasks INSTANCE = new BackgroundTasks();

    private ZegoLiveRoom zegoLiveRoom;
    private boolean started;

    public static BackgroundTasks getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        App.postNewThread(new Runnable() {
            @Override
            public void run() {
                getZegoLiveRoom();
                Logger.info("BackgroundTasks", "live room engine ready");
            }
        });
    }

    /**
     * The one live-room engine of the app, made on first use.
     */
    public synchronized ZegoLiveRoom getZegoLiveRoom() {
        if (zegoLiveRoom == null) {
            zegoLiveRoom = new ZegoLiveRoom();
        }
        return zegoLiveRoom;
    }
}
