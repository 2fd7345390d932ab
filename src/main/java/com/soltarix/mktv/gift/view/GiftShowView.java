/*
 * A single text strip that shows a gift line or a vote line and hides it two and a half seconds
 * after the latest show. Each new line replaces the one on screen and restarts the hide timer, so
 * lines arriving quickly keep the strip visible.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.gift.model.Gift;

/**
 * The combo gift strip above the chat: "nick 送 gift xN", each shown for a moment.
 */
public class GiftShowView extends LinearLayout {
    private static final long SHOW_MS = 2500L;
    private final TextView textView;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            textView.setVisibility(GONE);
        }
    };

    public GiftShowView(Context context) {
        this(context, null);
    }

    public GiftShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0x66000000);
        textView.setPadding(16, 8, 16, 8);
        textView.setVisibility(GONE);
        addView(textView);
    }

    public void showGift(Gift gift) {
        // The receiver part is added only when a receiver name is present, and the count is at
        // least 1, so a combo count of 0 or less still reads x1. For count 3 sent to B the line
        // reads: nick 送给B gift x3.
        String to = TextUtils.isEmpty(gift.getToUserName()) ? "" : "给" + gift.getToUserName();
        show(gift.getNickname() + " 送" + to + " " + gift.getGiftName() + " x" + Math.max(1, gift.getComboCount()));
    }

    public void showVoteGift(Gift gift) {
        show(gift.getNickname() + " 投票 " + gift.getGiftName());
    }

    private void show(String text) {
        textView.setText(text);
        textView.setVisibility(VISIBLE);
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_MS);
    }
}
