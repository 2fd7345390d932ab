/*
 * Inflates the player layout and routes taps on the like and topic views to PlaybackCallback by
 * view id. Touches are handled in two layers: dispatchTouchEvent feeds every event to a gesture
 * detector after the children have seen it, and onTouchEvent records whether the press landed on
 * bare layout, which gates single and double taps. Vertical flings call switchTo, which walks the
 * list given by setFeeds and reports to OnSwitchVideoListener. The loading flag ties a load-more
 * request to the next setFeeds call.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * The short-video player's screen: the player and its controls, and the vertical switching
 * through the feed list (fling up for the next video, down for the previous one). At the end of
 * the list it asks for more once; a second fling there with nothing added means no more videos.
 */
public class PlaybackRootLayout extends RelativeLayout {
    public interface OnSwitchVideoListener {
        void onVideoChanged(FeedModel feedModel);

        void onLoadMore();

        void onNoMoreVideo();

        void onError();
    }

    public interface PlaybackCallback {
        void onViewClick(int viewId);
    }

    public interface DoubleTapListener {
        void onSingleTap();

        void onDoubleTap();
    }

    private OnSwitchVideoListener switchListener;
    private PlaybackCallback playbackCallback;
    private DoubleTapListener doubleTapListener;
    private FeedModel current;
    private List<FeedModel> feeds;
    /**
     * Set when onLoadMore is sent; cleared by setFeeds with a longer list or by setLoading. While
     * it is set, a fling past the end reports onNoMoreVideo.
     */
    private boolean loading;
    private String topicTitle;
    private final GestureDetector detector;
    /**
     * True only if the current gesture's ACTION_DOWN reached this layout's own onTouchEvent,
     * meaning no child consumed it.
     */
    private boolean downOnSelf;

    public PlaybackRootLayout(Context context) {
        super(context);
        inflate(context, R.layout.playback_root_layout, this);
        OnClickListener clicks = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playbackCallback != null) {
                    playbackCallback.onViewClick(v.getId());
                }
            }
        };
        findViewById(R.id.btn_like).setOnClickListener(clicks);
        findViewById(R.id.tv_like_count).setOnClickListener(clicks);
        findViewById(R.id.tv_topic_name).setOnClickListener(clicks);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report flings and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (doubleTapListener != null && downOnSelf) {
                    doubleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null && downOnSelf) {
                    doubleTapListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only mainly vertical flings count. For velocityX 300 and velocityY -1200 the
                // fling is vertical and upward, so it shows the next video.
                if (Math.abs(velocityY) <= Math.abs(velocityX)) {
                    return false;
                }
                if (velocityY < 0) {
                    switchToNext();
                } else {
                    switchTo(-1);
                }
                return true;
            }
        });
    }

    public void setOnSwitchVideoListener(OnSwitchVideoListener listener) {
        this.switchListener = listener;
    }

    public void setIPlaybackRootLayout(PlaybackCallback callback) {
        this.playbackCallback = callback;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    /**
     * Flings switch videos wherever they start; taps count only where no control took them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Cleared before the children see the down; onTouchEvent sets it again only if none of
            // them takes it.
            downOnSelf = false;
        }
        boolean handled = super.dispatchTouchEvent(event);
        // The detector runs after dispatch, whatever its result, so a fling that starts on a
        // button still switches videos.
        detector.onTouchEvent(event);
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downOnSelf = true;
        }
        // Claiming every event keeps the rest of the gesture coming to this layout when no child
        // took the down.
        return true;
    }

    public void setFeeds(FeedModel current, List<FeedModel> all) {
        // Loading ends only when both lists exist and the new one is longer, that is, when
        // load-more added items. The list reference is stored as given, so later edits by the
        // caller affect switching.
        if (feeds != null && all != null && all.size() > feeds.size()) {
            loading = false;
        }
        this.current = current;
        this.feeds = all;
    }

    public void switchToNext() {
        switchTo(1);
    }

    /**
     * Take five feeds with the current one at index 4. Step 1 gives 5, which is past the end, so
     * the first fling sets loading and sends onLoadMore; if no longer list arrives through
     * setFeeds, the next fling sends onNoMoreVideo. Step -1 at index 0 does nothing, and a current
     * video not found in the list sends onError.
     */
    private void switchTo(int step) {
        int index = indexOfCurrent();
        if (index < 0) {
            switchListener.onError();
        } else if (index + step < 0) {
            return;
        } else if (index + step < feeds.size()) {
            current = feeds.get(index + step);
            switchListener.onVideoChanged(current);
        } else if (loading) {
            switchListener.onNoMoreVideo();
        } else {
            loading = true;
            switchListener.onLoadMore();
        }
    }

    /**
     * Matches by short video id with TextUtils.equals, which treats two nulls as equal. The first
     * match wins, and -1 means no list, no current video or no match.
     */
    private int indexOfCurrent() {
        if (feeds == null || current == null) {
            return -1;
        }
        for (int i = 0; i < feeds.size(); i++) {
            if (TextUtils.equals(feeds.get(i).getShortVideoId(), current.getShortVideoId())) {
                return i;
            }
        }
        return -1;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void resetState() {
        findViewById(R.id.layout_option).setVisibility(INVISIBLE);
    }

    public void showLiveMark() {
        findViewById(R.id.rl_broadcasting).setVisibility(VISIBLE);
    }

    public void hideLiveMark() {
        findViewById(R.id.rl_broadcasting).setVisibility(GONE);
    }

    public void showControls() {
        findViewById(R.id.layout_left_btns).setVisibility(VISIBLE);
        findViewById(R.id.comment_layout).setVisibility(VISIBLE);
    }

    /**
     * Counts of zero or below show the fixed label instead of a number.
     */
    public void setLikeCount(int count) {
        ((TextView) findViewById(R.id.tv_like_count)).setText(count <= 0 ? "赞" : String.valueOf(count));
    }

    /**
     * The topic gets a leading "#", and the drama title is appended only for videoType 1. Topic
     * "a" with drama "b" and type 1 gives "#a b"; an empty topic with type 1 gives " b".
     */
    public void setTopic(String topicTitle, String dramaTitle, int videoType) {
        this.topicTitle = topicTitle;
        String text = TextUtils.isEmpty(topicTitle) ? "" : "#" + topicTitle;
        if (videoType == 1 && !TextUtils.isEmpty(dramaTitle)) {
            text = text + " " + dramaTitle;
        }
        ((TextView) findViewById(R.id.tv_topic_name)).setText(text);
    }

    /**
     * Reads the title stored by the last setTopic, so it must follow that call to match it.
     */
    public void updateTopicLayout() {
        findViewById(R.id.rl_topic).setVisibility(TextUtils.isEmpty(topicTitle) ? GONE : VISIBLE);
    }
}
