/*
 * Hosts a full-size WebView that loads the game link of the current GameBean, and hides or shows
 * the panel by its Y translation. Both directions go through slide, which either jumps straight to
 * the target or animates over SLIDE_MS, then tells the AnimationCallback. hidden changes before
 * the move starts and combines with the externally set showGameStatus in the isGame* queries.
 * animating is set when an animated slide starts and cleared when it ends.
 */
package com.soltarix.mktv.play.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.soltarix.mktv.common.view.TransparentWebView;
import com.soltarix.mktv.live.model.GameBean;

/**
 * The embedded H5 game panel under the live video. It slides out of the way (hidden) and back
 * (shown); the content above moves by HEIGHT with it.
 */
public class GameH5View extends FrameLayout {
    /**
     * This is 240 dp in pixels, using the system display density and taken once when the class
     * loads; at density 3 it is 720, the distance a hide moves the panel down.
     */
    public static int HEIGHT = (int) (240 * Resources.getSystem().getDisplayMetrics().density);
    public static int offset = (int) (120 * Resources.getSystem().getDisplayMetrics().density);
    private static final long SLIDE_MS = 300L;

    private final WebView webView;
    private TransparentWebView transWebView;
    private ChargeListener chargeListener;
    private AnimationCallback animationCallback;
    private GameBean gameBean;
    private boolean showGameStatus;
    private boolean orignalGameStatus;
    private boolean curGameStatus;
    private boolean localPortrait = true;
    private boolean animating;
    private boolean hidden;

    public GameH5View(Context context) {
        this(context, null);
    }

    public GameH5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTransWebView(TransparentWebView view) {
        this.transWebView = view;
    }

    public void setChargeListener(ChargeListener listener) {
        this.chargeListener = listener;
    }

    public void setIGameH5ViewAnimation(AnimationCallback callback) {
        this.animationCallback = callback;
    }

    public void setShowGameStatus(boolean status) {
        this.showGameStatus = status;
    }

    public void setOrignalGameStatus(boolean status) {
        this.orignalGameStatus = status;
    }

    public void setCurGameStatus(boolean status) {
        this.curGameStatus = status;
    }

    public void setGameBean(GameBean gameBean) {
        this.gameBean = gameBean;
        hidden = false;
        // Setting a bean counts the panel as shown again, but only the flag changes and no slide
        // runs; a null bean or link leaves the loaded page in place.
        if (gameBean != null && gameBean.getLink() != null) {
            webView.loadUrl(gameBean.getLink());
        }
    }

    public void setLocalPortrait(boolean portrait) {
        this.localPortrait = portrait;
    }

    public boolean isLandscapeGame() {
        // Orientation value 2 is the only one treated as landscape, and a null bean counts as
        // portrait.
        return gameBean != null && gameBean.getOrientation() == 2;
    }

    public boolean isGameVisible() {
        return showGameStatus && getVisibility() == VISIBLE;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * isGameHidden and isGameShown are both false while showGameStatus is off, whatever hidden
     * holds.
     */
    public boolean isGameHidden() {
        return showGameStatus && hidden;
    }

    public boolean isGameShown() {
        return showGameStatus && !hidden;
    }

    public void showSlide(View content, boolean animate) {
        slideOut(content, animate);
    }

    public void hideSlide(View content, boolean animate) {
        slideIn(content, animate);
    }

    /**
     * Slides the panel down out of view.
     */
    public void slideIn(View content, boolean animate) {
        hidden = true;
        slide(HEIGHT, false, animate);
    }

    /**
     * Slides the panel back into view.
     */
    public void slideOut(View content, boolean animate) {
        hidden = false;
        slide(0, true, animate);
    }

    private void slide(int translation, final boolean show, boolean animate) {
        // Without animation the translation jumps at once, the callback fires before this method
        // returns, and animating is left untouched.
        if (!animate) {
            setTranslationY(translation);
            notifyAnimation(show);
            return;
        }
        animating = true;
        // Each slide installs a fresh listener on the view's animator, replacing the previous
        // slide's one; animating is cleared and the callback sent only when this animation ends.
        animate().translationY(translation).setDuration(SLIDE_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                notifyAnimation(show);
            }
        }).start();
    }

    private void notifyAnimation(boolean show) {
        if (animationCallback == null) {
            return;
        }
        // A show reports onAnimationShow(true) and a hide reports onAnimationHide(false), so each
        // argument is a constant.
        if (show) {
            animationCallback.onAnimationShow(true);
        } else {
            animationCallback.onAnimationHide(false);
        }
    }

    /**
     * The game page asks for a charge: 0 when coins run out.
     */
    public void requestCharge(int errorCode) {
        if (chargeListener != null) {
            chargeListener.onCharge(errorCode);
        }
    }

    /**
     * After release, isGameVisible, isGameHidden and isGameShown all return false until
     * showGameStatus is set again, and the listeners stay attached.
     */
    public void release() {
        webView.stopLoading();
        webView.loadUrl("about:blank");
        gameBean = null;
        showGameStatus = false;
    }

    public interface ChargeListener {
        void onCharge(int errorCode);
    }

    public interface AnimationCallback {
        void onAnimationShow(boolean show);

        void onAnimationHide(boolean hide);
    }
}
