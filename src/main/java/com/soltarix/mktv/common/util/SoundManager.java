package com.soltarix.mktv.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.HashMap;
import java.util.Map;

/**
 * Short sound effects from raw resources, played through one SoundPool, plus a short vibration.
 */
public class SoundManager {
    private static SoundManager instance;

    private SoundPool soundPool;
    private final Map<Integer, Integer> soundIds = new HashMap<>();
    private final Map<Integer, Integer> streamIds = new HashMap<>();
    private Context context;

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    private SoundPool pool() {
        if (soundPool == null) {
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        }
        return soundPool;
    }

    public void load(Context context, int rawRes) {
        this.context = context.getApplicationContext();
        if (!soundIds.containsKey(rawRes)) {
            soundIds.put(rawRes, pool().load(context, rawRes, 1));
        }
    }

    /**
     * Plays a sound loaded before; unknown sounds are ignored.
     */
    public void play(int rawRes) {
        Integer soundId = soundIds.get(rawRes);
        if (soundId == null || soundPool == null) {
            return;
        }
        int streamId = soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        if (streamId != 0) {
            streamIds.put(rawRes, streamId);
        }
    }

    public void stop() {
        if (soundPool == null) {
            return;
        }
        for (Integer streamId : streamIds.values()) {
            soundPool.stop(streamId);
        }
        streamIds.clear();
    }

    public void vibrate() {
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                vibrator.vibrate(200);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        stop();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundIds.clear();
    }
}
