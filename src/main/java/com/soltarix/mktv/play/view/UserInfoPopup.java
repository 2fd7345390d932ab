/*
 * Shows a WebViewUserInfo page in a PopupWindow over the activity, on the bottom half of the
 * screen in portrait and the right half in landscape. setData loads a page and opens the popup.
 * Chest taps from the page set won before they reach the caller's listener.
 */
package com.soltarix.mktv.play.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.view.WebViewUserInfo;

/**
 * The chest lottery page over the live room, shown in a web view.
 */
public class UserInfoPopup extends PopupWindow {
    private final Activity activity;
    private final WebViewUserInfo webView;
    private boolean autoHide;
    private boolean won;
    private boolean landscape;

    public UserInfoPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        webView = new WebViewUserInfo(activity);
        setContentView(webView);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setPortrait();
    }

    /**
     * A tap on the chest in the page counts as the user's draw.
     */
    public void setChestClickListener(final WebViewUserInfo.ChestClickListener listener) {
        webView.setOnChestClickCallback(new WebViewUserInfo.ChestClickListener() {
            @Override
            public void onChestClick() {
                // won is never cleared in this class, so hasWon stays true for the popup's life
                // once any chest tap arrives.
                won = true;
                if (listener != null) {
                    listener.onChestClick();
                }
            }
        });
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setLiveModel(ViewLiveModel liveModel) {
        webView.setVideo(liveModel);
    }

    public void setData(String url) {
        updateData(url);
        // The popup opens only if it is not already up and the activity is not finishing; later
        // calls just reload the page.
        if (!isShowing() && !activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), landscape ? Gravity.END : Gravity.BOTTOM, 0, 0);
        }
    }

    public void updateData(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void setLandscape() {
        landscape = true;
        // The width is half the screen width, for example 960 px on a 1920 px wide display; a size
        // changed while the popup is showing applies on the next show or update.
        setWidth(activity.getResources().getDisplayMetrics().widthPixels / 2);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setPortrait() {
        landscape = false;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
    }

    public void onClearScreen() {
        // Clearing hides the page only while the popup is showing, but restoring always sets it
        // back to opaque.
        if (isShowing()) {
            getContentView().setAlpha(0f);
        }
    }

    public void onRestoreScreen() {
        getContentView().setAlpha(1f);
    }

    public boolean hasWon() {
        return won;
    }
}
