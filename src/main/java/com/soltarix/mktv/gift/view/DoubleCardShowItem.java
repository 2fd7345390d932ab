/*
 * Shows one double-card use as a text line for two seconds, then hides itself. Showing and hiding
 * each notify the GiftShowStateListener with a null gift. The result on screen is kept in current,
 * which also answers isShowing and matches, so a container can send a repeated user's result to
 * the line already showing it.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soltarix.mktv.gift.GiftShowStateListener;
import com.soltarix.mktv.question.game.model.UseDoubleCardResult;

/**
 * One line of DoubleCardShowView: "nick 使用了双倍卡 xN", shown for a moment.
 */
public class DoubleCardShowItem extends TextView {
    private static final long SHOW_MS = 2000L;
    private GiftShowStateListener listener;
    private UseDoubleCardResult current;
    /**
     * Clearing current first makes isShowing false before the listener hears onGiftFinish.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            current = null;
            setVisibility(GONE);
            if (listener != null) {
                listener.onGiftFinish(null);
            }
        }
    };

    public DoubleCardShowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setGiftShowStateListener(GiftShowStateListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return current != null;
    }

    public boolean matches(UseDoubleCardResult result) {
        return current != null && current.getUid() == result.getUid();
    }

    public void showResult(UseDoubleCardResult result) {
        current = result;
        setText(result.getNick() + " 使用了双倍卡 x" + result.getUseTimes());
        setVisibility(VISIBLE);
        // Dropping the pending hide restarts the two-second window, so a result shown during an
        // earlier one stays up its full time.
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_MS);
        if (listener != null) {
            listener.onGiftShow(null);
        }
    }
}
