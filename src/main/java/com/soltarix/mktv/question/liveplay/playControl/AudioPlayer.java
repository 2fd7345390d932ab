/*
 * Plays one looping background track from an asset file descriptor through a single MediaPlayer
 * created in the constructor. play resets and synchronously prepares the player, then sets the
 * prepared flag that pause and resume check. setVolume can change the level at any time, and
 * release stops and frees the player for good.
 */
package com.soltarix.mktv.question.liveplay.playControl;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {
    /** The media player */
    private MediaPlayer player;
    /** False until play() has prepared a source; pause and resume skip an unprepared player. */
    private boolean prepared;

    public AudioPlayer(){
        player = new MediaPlayer();
        player.setLooping(false);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Restarts the track when it completes; play also turns looping on after
                // preparing.
                player.start();
            }
        });
    }

    public void play(AssetFileDescriptor afd) {
        try
        {
            // Resetting first lets play be called again on a player that already holds a source.
            player.reset();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            prepared = false;
            return;
        }
        finally
        {
            try {
                // Runs on both the success path and the IOException path, so the caller's
                // descriptor is closed here and must not be reused.
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        player.setVolume(0.5f, 0.5f);
        player.setLooping(true);
        player.start();
        prepared = true;
    }

    public void pause() {
        if (prepared) {
            player.pause();
        }
    }

    public void resume() {
        if (prepared) {
            player.start();
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) {
            try {
                player.setVolume(leftVolume, rightVolume);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        try {
            // stop throws IllegalStateException when nothing was prepared; catching it lets
            // release still run.
            player.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        player.release();
    }
}
