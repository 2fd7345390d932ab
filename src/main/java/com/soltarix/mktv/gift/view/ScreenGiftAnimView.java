/*
 * Plays a gift name centred in the view: it starts at half size and fully opaque, and over 1.5
 * seconds grows to 1.5 times its size while fading out, then hides.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltarix.mktv.gift.model.Gift;

/**
 * The full-screen gift animation: the gift name grows in the middle and fades out.
 */
public class ScreenGiftAnimView extends FrameLayout {
    private static final long ANIM_MS = 1500L;
    private final TextView giftView;

    public ScreenGiftAnimView(Context context) {
        this(context, null);
    }

    public ScreenGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        giftView = new TextView(context);
        giftView.setTextColor(Color.WHITE);
        giftView.setTextSize(28);
        giftView.setVisibility(GONE);
        addView(giftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void playGift(Gift gift) {
        giftView.setText(gift.getGiftName());
        giftView.setVisibility(VISIBLE);
        // Resetting alpha and scale before each play lets a new gift start from the same state
        // whether the previous animation finished or was cut short.
        giftView.setAlpha(1f);
        giftView.setScaleX(0.5f);
        giftView.setScaleY(0.5f);
        // A cancelled animation does not run its end action, so the previous gift's hide cannot
        // fire in the middle of the new play.
        giftView.animate().cancel();
        giftView.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).setDuration(ANIM_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                giftView.setVisibility(GONE);
            }
        }).start();
    }
}
