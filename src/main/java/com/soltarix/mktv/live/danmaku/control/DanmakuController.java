/*
 * Shows floating comments as plain TextViews added to the parent of the danmaku view. Each one
 * slides from beyond the right edge to past the left edge over six seconds and is then removed. A
 * running flag gates showDanmaku: start and resume set it, while stop, pause and release clear it,
 * and release also drops the listener. A tap on an item sends the sender's uid to the listener.
 */
package com.soltarix.mktv.live.danmaku.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Flies floating-screen comments across the danmaku layer from right to left; a tap on one
 * reports its sender.
 */
public class DanmakuController {
    /**
     * Every item takes this long, whatever its text length or the screen width.
     */
    private static final long FLY_MS = 6000L;
    private final Activity activity;
    private final IDanmakuView danmakuView;
    private final Random random = new Random();
    private Listener listener;
    /**
     * Starts false, so nothing shows until start or resume is called. Clearing it stops new items
     * only; items already in flight keep moving.
     */
    private boolean running;

    public DanmakuController(Activity activity, IDanmakuView danmakuView) {
        this.activity = activity;
        this.danmakuView = danmakuView;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public void release() {
        running = false;
        listener = null;
    }

    public void showDanmaku(final int uid, String avatar, String text, String nick, Bitmap levelIcon) {
        // Returns silently when stopped, when there is no danmaku view, or when its parent is not
        // a ViewGroup.
        if (!running || danmakuView == null || !(danmakuView.getView().getParent() instanceof ViewGroup)) {
            return;
        }
        final ViewGroup layer = (ViewGroup) danmakuView.getView().getParent();
        final TextView item = new TextView(activity);
        item.setText(nick + "：" + text);
        item.setTextColor(Color.WHITE);
        item.setShadowLayer(2, 1, 1, Color.BLACK);
        if (levelIcon != null) {
            BitmapDrawable icon = new BitmapDrawable(activity.getResources(), levelIcon);
            icon.setBounds(0, 0, levelIcon.getWidth(), levelIcon.getHeight());
            item.setCompoundDrawables(icon, null, null, null);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so after release a tap on a visible item does
                // nothing.
                if (listener != null) {
                    listener.onDanmakuUserClick(uid);
                }
            }
        });
        // Before layout the layer's width is 0, so the display width is used instead.
        int width = layer.getWidth() > 0 ? layer.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        View anchor = danmakuView.getView();
        // The row is random within the anchor's height, e.g. top 100 and height 400 give 100 to
        // 499. A height of 0 uses a 300-pixel range. Math.max keeps nextInt's bound positive.
        int top = anchor.getTop() + random.nextInt(Math.max(1, anchor.getHeight() > 0 ? anchor.getHeight() : 300));
        item.setTranslationX(width);
        item.setTranslationY(top);
        layer.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The item travels from +width to -width, e.g. 2160 px for width 1080. The end action
        // removes it, so finished items do not pile up in the layer.
        item.animate().translationX(-width).setDuration(FLY_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                layer.removeView(item);
            }
        }).start();
    }

    public interface Listener {
        void onDanmakuUserClick(int objectId);
    }
}
