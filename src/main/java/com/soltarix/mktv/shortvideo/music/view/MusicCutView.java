/*
 * A compound view for picking the start point of a track, made of a seek bar, start and end time
 * labels, and a confirm button. setMusicProgress must be called first: it stores the track, resets
 * the bar, and sends the file to PlayMusicService once MusicCache has it. Each drag by the user
 * fetches the cached file again, clamps the point so it stays short of the end, tells the
 * listener, and sends the new point to PlayMusicService. Confirm hands the last point to the
 * listener. While the view is attached, it listens on EventBus to update the bar's secondary
 * progress.
 */
package com.soltarix.mktv.shortvideo.music.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.shortvideo.edit.DurationFormatter;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.download.DownloadListenerAdapter;
import com.soltarix.mktv.download.MusicCache;
import com.soltarix.mktv.service.PlayMusicService;
import com.soltarix.mktv.shortvideo.model.MusicProgressBean;
import com.downloader.Progress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicCutView extends LinearLayout implements View.OnClickListener{

    private TextView endTime;
    private TextView startTime;
    private Context context;
    private Button confirmButton;
    private CustomSeekbar seekBar;

    /**
     * The last start point chosen. setMusicProgress resets it to 0, and the confirm button reports
     * it.
     */
    private int selectedPoint;
    private MusicCutListener listener;
    private MusicProgressBean musicProgress;

    public void setMusicCutListener(MusicCutListener listener) {
        this.listener = listener;
    }

    public MusicCutView(Context context) {
        this(context,null);
    }

    public MusicCutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MusicCutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.music_cut_view,this);
        bindViews();
    }

    private void bindViews() {
        startTime = ViewUtils.findView(this,R.id.start_time);
        endTime = ViewUtils.findView(this,R.id.end_time);
        seekBar  = ViewUtils.findView(this,R.id.seekBar);
        confirmButton  = ViewUtils.findView(this,R.id.confirm_btn);
        confirmButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar bar, final int progress, boolean fromUser) {
                if (fromUser) {
                    // Reads musicProgress, so setMusicProgress must have been called before the
                    // user can drag. Nothing is sent until MusicCache reports the local file path.
                    MusicCache.getInstance().load(musicProgress.musicUrl, new DownloadListenerAdapter() {
                        @Override
                        public void onComplete(String path) {
                            // keep the start point at least 2 seconds before the end of the track
                            int max = (musicProgress.duration - 2) * bar.getMax() / musicProgress.duration;
                            // With a duration of 60 and a bar max of 100, max is 58*100/60 = 96
                            // after integer division. If the bar already sits at or past 96, it is
                            // pulled back there. Otherwise the progress captured when this drag
                            // fired is used, because later drags may have moved the bar before the
                            // download finished.
                            if (bar.getProgress() >= max) {
                                bar.setProgress(max);
                                seekToPoint(path, bar.getProgress());
                            } else {
                                seekToPoint(path, Math.min(progress, max));
                            }
                        }

                        @Override
                        public void onProgress(Progress progress) {
                        }
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Reports the point to the listener, records it, then asks PlayMusicService to use the given
     * file from that point.
     */
    private void seekToPoint(String filePath, int point) {
        if (listener != null) {
            listener.onSeek(point);
        }
        selectedPoint = point;
        // Treats point as a percentage of the duration, so a duration of 60 and a point of 25 show
        // 15.
        startTime.setText(DurationFormatter.formatDuration(musicProgress.duration * point / 100));
        Intent intent = new Intent(context,PlayMusicService.class);
        intent.putExtra("type",1);
        intent.putExtra("music_url",filePath);
        intent.putExtra("music_category_id", musicProgress.categoryId);
        intent.putExtra("music_select_point", point);
        // These extras match the ones sent by loadMusicUrl, except that the point comes from the
        // bar instead of the stored progress.
        intent.putExtra("seek_bar", true);
        context.startService(intent);
    }

    public void setMusicProgress(MusicProgressBean musicProgressBean) {
        this.musicProgress = musicProgressBean;
        // The bar and the selected point start at 0 for each new track, while loadMusicUrl sends
        // the bean's own progress value to the service.
        seekBar.setProgress(0);
        selectedPoint = 0;
        setVisibility(VISIBLE);
        refreshTime();
    }

    private void refreshTime() {
        startTime.setText("00:00");
        if (musicProgress != null) {
            endTime.setText(DurationFormatter.formatDuration(musicProgress.duration));
            loadMusicUrl();
        }
    }

    private void loadMusicUrl() {
        if (musicProgress != null && musicProgress.musicUrl != null) {
            MusicCache.getInstance().load(musicProgress.musicUrl, new DownloadListenerAdapter() {
                @Override
                public void onComplete(String url) {
                    Intent intent = new Intent(context, PlayMusicService.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("music_url", url);
                    intent.putExtra("music_category_id", musicProgress.categoryId);
                    intent.putExtra("music_select_point", musicProgress.progress);
                    intent.putExtra("seek_bar", true);
                    context.startService(intent);
                }

                @Override
                public void onProgress(Progress progress) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // The view is hidden only when a listener exists to take the point. Otherwise the
                // tap does nothing.
                if (listener != null) {
                    listener.onConfirm(selectedPoint);
                    setVisibility(GONE);
                }
                break;
            default:
                break;
        }
    }

    public interface MusicCutListener {
        void onConfirm(int point);
        void onSeek(int point);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterBus();
    }

    protected void registerBus() {
        // The isRegistered checks make a repeated attach or detach harmless, since EventBus throws
        // when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<MusicProgressBean> eventMessage) {
        if (musicProgress != null) {
            try {
                // Only events with code 140 are handled, and only while a track is set.
                if (140 == eventMessage.getCode()) {
                    MusicProgressBean musicProgressBean = eventMessage.getData();
                    // Matches the event to the current track by category and by URL. Either the
                    // cached file path or the original URL is accepted, because requests to the
                    // service carry the cached path from MusicCache.
                    if (musicProgressBean.categoryId == musicProgress.categoryId && !TextUtils.isEmpty(musicProgressBean.musicUrl)
                            && (musicProgressBean.musicUrl.equals(MusicCache.getInstance().getCachePath(musicProgress.musicUrl)) || musicProgressBean.musicUrl.equals(musicProgress.musicUrl))) {
                        seekBar.setSecondaryProgress(musicProgressBean.progress);
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while matching is printed and otherwise ignored.
                e.printStackTrace();
            }
        }
    }
}
