package com.soltarix.mktv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of a live room's bottom bar. It keeps whether the text input (with the soft keyboard)
 * and the quick-phrase list are up, and passes the bar's actions to the room. Subclasses build
 * the buttons, report taps with notifyAction / notifySendMessage and redraw in the two hooks.
 */
public class BaseLivePlayerBottomBar extends RelativeLayout {

    public interface OnActionClickListener {
        void onAction(int action, int param);

        void onSendMessage(String message);
    }

    protected OnActionClickListener actionListener;
    private boolean keyboardShowing;
    private boolean quickMoreShowing;

    public BaseLivePlayerBottomBar(Context context) {
        super(context);
    }

    public BaseLivePlayerBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLivePlayerBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.actionListener = listener;
    }

    protected void notifyAction(int action, int param) {
        if (actionListener != null) {
            actionListener.onAction(action, param);
        }
    }

    protected void notifySendMessage(String message) {
        if (actionListener != null) {
            actionListener.onSendMessage(message);
        }
    }

    /**
     * True while the bar is in text input mode (keyboard or quick list in place of it).
     */
    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    protected void setKeyboardShowing(boolean showing) {
        if (keyboardShowing != showing) {
            keyboardShowing = showing;
            onInputModeChanged(showing);
        }
    }

    /**
     * The keyboard has taken room at the bottom: the bar switches to its input row.
     */
    public void adjustForKeyboard() {
        setKeyboardShowing(true);
    }

    public boolean isQuickMoreShowing() {
        return quickMoreShowing;
    }

    /**
     * true: the quick-phrase list stands in place of the keyboard, so the quick button turns into
     * a way back to the keyboard.
     */
    public void setQuickMoreBack(boolean quickMore) {
        if (quickMoreShowing != quickMore) {
            quickMoreShowing = quickMore;
            onQuickMoreChanged(quickMore);
        }
    }

    /**
     * Closes the quick-phrase list together with the input row.
     */
    public void hideQuickMore() {
        setQuickMoreBack(false);
        setKeyboardShowing(false);
    }

    protected void onInputModeChanged(boolean inputMode) {
    }

    protected void onQuickMoreChanged(boolean quickMore) {
    }
}
