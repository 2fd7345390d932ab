/*
 * Builds a horizontal control row in code and ties it to a TXVodPlayer and a set of listeners.
 * Progress flows in through updateProgress, which moves the bar and the time text and forwards the
 * position. A user drag flows out when the thumb is released: the player seeks and the new
 * position is reported. Play and pause keep one flag, the button label, the player and the
 * MediaPlayListener in step. The full-screen exit button shows only in landscape mode.
 */
package com.soltarix.mktv.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.rtmp.TXVodPlayer;

import java.util.Locale;

/**
 * Controls of a recorded stream: play/pause, a seek bar with times, share and (in landscape)
 * leave full screen. Positions are in seconds.
 */
public class ZegoMediaControllerView extends LinearLayout {
    private final TextView playButton;
    private final SeekBar seekBar;
    private final TextView timeView;
    private final TextView shareButton;
    private final TextView closeFullScreenButton;
    private TXVodPlayer player;
    /**
     * This starts true to match the pause label the button is built with, so the first tap pauses.
     */
    private boolean playing = true;
    private boolean tracking;
    private int duration;
    private PositionChangeListener positionListener;
    private MediaPlayListener playListener;
    private ShareClickListener shareListener;
    private HideButtonListener hideListener;
    private CloseFullScreenListener closeFullScreenListener;

    public ZegoMediaControllerView(Context context) {
        this(context, null);
    }

    public ZegoMediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = button("暂停");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeView = button("00:00/00:00");
        shareButton = button("分享");
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareClick();
                }
            }
        });
        closeFullScreenButton = button("退出全屏");
        closeFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeFullScreenListener != null) {
                    closeFullScreenListener.onCloseFullScreen();
                }
            }
        });
        // The button stays hidden until setLandscapeMode, and setPortraitMode hides it again.
        closeFullScreenButton.setVisibility(GONE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // While dragging, only the text follows the thumb, measured against the duration
                // from the last updateProgress.
                if (fromUser) {
                    timeView.setText(format(progress) + "/" + format(duration));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // tracking stops updateProgress from moving the bar under the user's finger.
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                // The position is the bar's progress as is, in the same unit updateProgress gave
                // it; the player seeks before the listener hears of it.
                int position = bar.getProgress();
                if (player != null) {
                    player.seek(position);
                }
                if (positionListener != null) {
                    positionListener.onRangeChanged(position);
                }
            }
        });
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 8, 16, 8);
        addView(view);
        return view;
    }

    private static String format(int seconds) {
        // Minutes are not wrapped into hours: 125 gives 02:05 and 3725 gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void togglePlay() {
        // The toggle goes by the playing flag, not by the player's own state.
        if (playing) {
            onPause();
        } else {
            onResume();
        }
    }

    public void setMediaPlayer(TXVodPlayer player) {
        this.player = player;
    }

    public void updateProgress(int position, int duration) {
        // duration is stored even during a drag, so the dragged time text uses the newest value;
        // the bar's max and progress wait for the first update after the drag ends.
        this.duration = duration;
        if (!tracking) {
            // setMax runs on every update, so a duration of 0 pins the bar at 0.
            seekBar.setMax(duration);
            seekBar.setProgress(position);
            timeView.setText(format(position) + "/" + format(duration));
        }
        // Listeners get every position, whether or not a drag is in progress.
        if (positionListener != null) {
            positionListener.onPositionChanged(position);
        }
    }

    public void onPause() {
        // onPause and onResume each update the flag and label first, then the player if one is
        // set, then the listener; outside code can call them as well as the button.
        playing = false;
        playButton.setText("播放");
        if (player != null) {
            player.pause();
        }
        if (playListener != null) {
            playListener.onPause();
        }
    }

    public void onResume() {
        playing = true;
        playButton.setText("暂停");
        if (player != null) {
            player.resume();
        }
        if (playListener != null) {
            playListener.onPlay();
        }
    }

    public void setPortraitMode() {
        closeFullScreenButton.setVisibility(GONE);
    }

    public void setLandscapeMode() {
        closeFullScreenButton.setVisibility(VISIBLE);
    }

    public void setPositionChangerListener(PositionChangeListener listener) {
        this.positionListener = listener;
    }

    public void setOnMediaPlayListener(MediaPlayListener listener) {
        this.playListener = listener;
    }

    public void setOnClickShareButtom(ShareClickListener listener) {
        this.shareListener = listener;
    }

    public void setOnClickHideButtom(HideButtonListener listener) {
        this.hideListener = listener;
    }

    public void setOnCloseFullScreen(CloseFullScreenListener listener) {
        this.closeFullScreenListener = listener;
    }

    public interface PositionChangeListener {
        void onPositionChanged(int position);

        void onRangeChanged(int start);
    }

    public interface MediaPlayListener {
        void onPlay();

        void onPause();
    }

    public interface ShareClickListener {
        void onShareClick();
    }

    public interface HideButtonListener {
    }

    public interface CloseFullScreenListener {
        void onCloseFullScreen();
    }
}
