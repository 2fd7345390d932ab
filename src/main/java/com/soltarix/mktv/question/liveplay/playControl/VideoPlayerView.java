/*
 * Plays stage clips on a surface through one MediaPlayer. The player is created with the view and
 * released when the view leaves the window, so a detached view cannot play again. play resets the
 * player, sets the clip and prepares it asynchronously. onPrepared first runs the external
 * listener, then starts playback and, for a clip that does not loop, reports onPlaybackPaused.
 * Completion of such a clip reports onPlaybackResumed; looping clips never notify. init must be
 * called so the surface callbacks attach the display.
 */
package com.soltarix.mktv.question.liveplay.playControl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays one stage clip of the quiz room on a surface. While a clip that does not loop plays, the
 * listener hears onPlaybackPaused (the room's background audio pauses), and onPlaybackResumed
 * when it has finished.
 */
public class VideoPlayerView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PlaybackListener {
        void onPlaybackPaused();

        void onPlaybackResumed();
    }

    private final MediaPlayer player = new MediaPlayer();
    private PlaybackListener listener;
    private MediaPlayer.OnPreparedListener exOnPrepareListener;
    /**
     * Set by each play call and read by both listeners, so they follow the latest clip's looping
     * flag.
     */
    private boolean looping;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The external listener sees the player prepared but not yet started.
                if (exOnPrepareListener != null) {
                    exOnPrepareListener.onPrepared(mediaPlayer);
                }
                mediaPlayer.start();
                if (!looping && listener != null) {
                    listener.onPlaybackPaused();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (!looping && listener != null) {
                    listener.onPlaybackResumed();
                }
            }
        });
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void init() {
        getHolder().addCallback(this);
    }

    public void setExOnPrepareListener(MediaPlayer.OnPreparedListener listener) {
        this.exOnPrepareListener = listener;
    }

    public void play(String uri, boolean loop) {
        looping = loop;
        try {
            // reset returns the player to idle from any state, which setDataSource requires.
            player.reset();
            player.setDataSource(getContext(), Uri.parse(uri));
            player.setLooping(loop);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDuration() {
        return player.getDuration();
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void reset() {
        player.reset();
    }

    public void stopPlayback() {
        // Same as reset: the player goes back to idle without being released, so play can be
        // called again.
        player.reset();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display can only be attached once the surface exists; this runs only after init
        // registered the callback.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.setDisplay(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.release();
    }
}
