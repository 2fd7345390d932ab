/*
 * Shows one banner at a time across the top of the activity's content view. show removes any
 * current banner, then adds a new text view to the content root. It also schedules that banner's
 * removal after SHOW_MS. release takes the current banner off screen and forgets it.
 */
package com.soltarix.mktv.gift.manager;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.gift.model.Gift;

/**
 * The banner across the top of the room announcing a big gift: "nick 送给 receiver gift".
 */
public class GiftAnimController {
    /**
     * Each banner stays 3000 ms, that is 3 seconds, unless a newer banner or release removes it
     * first.
     */
    private static final long SHOW_MS = 3000L;
    private static GiftAnimController instance;
    private TextView banner;

    public static synchronized GiftAnimController getInstance() {
        if (instance == null) {
            instance = new GiftAnimController();
        }
        return instance;
    }

    public void show(Activity activity, Gift gift) {
        // Removing the old banner first keeps at most one on screen.
        release();
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // Without a content root, nothing is shown and banner stays null.
        if (root == null) {
            return;
        }
        banner = new TextView(activity);
        // Example: nickname "A", receiver "B", gift "Rose" gives "A 送给B Rose"; with an empty
        // receiver it gives "A 送 Rose". A null nickname prints as "null".
        String text = gift.getNickname() + " 送"
                + (TextUtils.isEmpty(gift.getToUserName()) ? "" : "给" + gift.getToUserName()) + " " + gift.getGiftName();
        banner.setText(text);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0x99FF6C8E);
        banner.setPadding(24, 8, 24, 8);
        root.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // Captured so that the delayed task can tell whether its banner is still the current one.
        final TextView shown = banner;
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                // If a newer banner replaced this one, the old timer does nothing, so the newer
                // banner gets its full 3 seconds.
                if (banner == shown) {
                    release();
                }
            }
        }, SHOW_MS);
    }

    public void release() {
        // Only a banner still attached to a parent is removed; banner is cleared either way, so a
        // second call is harmless.
        if (banner != null && banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}
