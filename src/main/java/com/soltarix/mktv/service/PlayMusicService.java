/*
 * Plays one music track at a time and reports its progress, driven only by start commands. Each
 * command first calls stop(), which releases any current player and cancels progress. A type 1
 * command then builds a new player that prepares in the background. onPrepared seeks, starts
 * playback and begins the one-second progress loop. stop() is the single teardown path, shared by
 * new commands, playback errors, setup exceptions and onDestroy.
 */
package com.soltarix.mktv.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.shortvideo.model.MusicProgressBean;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays background music for the music picker. type 1 plays music_url from music_select_point
 * (percent of the track) and posts its progress as event 140 each second; type 2 stops.
 */
public class PlayMusicService extends Service {
    /**
     * Bound to the main looper, so the progress runnable and its repeats run on the main thread,
     * where stop() can cancel them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String musicUrl;
    private int categoryId;

    /**
     * Posts the duration in whole seconds and the position as a percent, then reposts itself a
     * second later. For example, a 200000 ms track at 50000 ms gives 200 and 25. It stops
     * repeating once player is null or its duration is not positive.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.getDuration() > 0) {
                EventBus.getDefault().post(new EventCodes.EventMessage<>(140, new MusicProgressBean(musicUrl, categoryId,
                        player.getDuration() / 1000, player.getCurrentPosition() * 100 / player.getDuration())));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each command releases the previous player first, so a type other than 1 (such as 2) only
        // stops, and a new type 1 replaces the old track.
        stop();
        if (intent != null && intent.getIntExtra("type", 0) == 1) {
            musicUrl = intent.getStringExtra("music_url");
            categoryId = intent.getIntExtra("music_category_id", 0);
            try {
                player = new MediaPlayer();
                player.setDataSource(musicUrl);
                final int selectPoint = intent.getIntExtra("music_select_point", 0);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Ignores a prepare from a player that stop() or a later command has
                        // already replaced.
                        if (mp != player) {
                            return;
                        }
                        // selectPoint is a percent of the track: 30 on a 200000 ms track seeks to
                        // 60000 ms.
                        mp.seekTo(mp.getDuration() * selectPoint / 100);
                        mp.start();
                        handler.post(progress);
                    }
                });
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mp == player) {
                            stop();
                        }
                        // Returning true marks the error as handled, so MediaPlayer does not go on
                        // to call a completion listener.
                        return true;
                    }
                });
                // Playback and progress start only in onPrepared, once this background prepare
                // completes.
                player.prepareAsync();
            } catch (Exception e) {
                // A bad URL or data source releases the half-built player and cancels progress.
                stop();
            }
        }
        // If the system kills the service, it does not recreate it with a null intent.
        return START_NOT_STICKY;
    }

    private void stop() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
