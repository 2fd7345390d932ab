/*
 * Keeps one process-wide FloatWindow that holds the state of a live room (stream id, feed, anchor
 * id, game flag, live model) and can put a small tappable label for it over other apps. Screens
 * fill this state through the setters before calling show, because the label text is read from the
 * feed at that moment. At most one label is on screen at a time. windowView is set when the label
 * is added and cleared when a tap removes it, so show can add a fresh one afterwards.
 */
package com.soltarix.mktv.common.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.play.model.remodel.FeedModel;

/**
 * The small floating window that keeps a live room in view while another screen (a full-screen
 * game) is open. It holds the room the window belongs to.
 */
public class FloatWindowManager {
    /**
     * Created eagerly with the class, so getInstance always returns the same object and needs no
     * locking.
     */
    private static final FloatWindow WINDOW = new FloatWindow();

    public static FloatWindow getInstance() {
        return WINDOW;
    }

    public static class FloatWindow {
        private boolean gameMode;
        private int anchorId;
        private String streamId;
        private FeedModel feed;
        private ViewLiveModel liveModel;
        private View windowView;

        public void setGameMode(boolean gameMode) {
            this.gameMode = gameMode;
        }

        public void setAnchorId(int anchorId) {
            this.anchorId = anchorId;
        }

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public FeedModel getFeed() {
            return feed;
        }

        public void setFeed(FeedModel feed) {
            this.feed = feed;
        }

        public void setLiveModel(ViewLiveModel liveModel) {
            this.liveModel = liveModel;
        }

        /**
         * Shows the window over other apps, when the user allowed overlays; a tap closes it.
         */
        public void show() {
            final Context context = App.getContext();
            // If a window is already on screen, nothing happens. From API 23, adding an overlay
            // window needs the user's draw-over-other-apps grant, so without it nothing is added
            // either.
            if (windowView != null || (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context))) {
                return;
            }
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return;
            }
            TextView view = new TextView(context);
            view.setBackgroundColor(0xCC000000);
            view.setTextColor(Color.WHITE);
            view.setPadding(24, 16, 24, 16);
            // The text is fixed at this point, so setting a new feed later does not change a label
            // already shown. A missing feed or user leaves only the status word.
            view.setText(feed != null && feed.getUser() != null ? feed.getUser().getNick() + " 直播中" : "直播中");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(v);
                    windowView = null;
                }
            });
            // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY, while older releases
            // take TYPE_PHONE. FLAG_NOT_FOCUSABLE lets key input keep going to the app underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.END;
            windowManager.addView(view, params);
            windowView = view;
        }
    }
}
