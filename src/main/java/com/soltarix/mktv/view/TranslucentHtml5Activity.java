/*
 * Shows a url in a WebViewUserInfo over a transparent window, so the screen underneath stays
 * visible wherever the page does not paint. launch starts it for a result, and back walks the page
 * history first. Activity results this screen receives are passed on to the WebView, and the
 * WebView is destroyed with the activity.
 */
package com.soltarix.mktv.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.soltarix.mktv.common.BaseCompatActivity;

/**
 * H5 page over a transparent window (e.g. the quiz ranking), with the app's JavaScript bridge.
 * The page can ask for full screen (mkFullScreen), which hides the status bar.
 */
public class TranslucentHtml5Activity extends BaseCompatActivity {
    private WebViewUserInfo webView;

    /**
     * Opens url; requestCode comes back to activity's onActivityResult when the page closes.
     */
    public static void launch(Activity activity, String title, String url, int requestCode) {
        Intent intent = new Intent(activity, TranslucentHtml5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a transparent window background, the page's transparent areas would show the
        // theme's window color instead of the screen below.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webView = new WebViewUserInfo(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String url = getIntent().getStringExtra("url");
        // An empty or missing url leaves the transparent window with nothing drawn.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void enterFullScreen() {
        // FLAG_FULLSCREEN hides the status bar; it is only added and not cleared here, so full
        // screen lasts for the rest of the activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The WebView gets every result this activity receives, after the base class has handled
        // it.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
