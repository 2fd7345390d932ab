package com.soltarix.mktv.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with a transparent background, laid over a live room to show H5 game layers.
 */
public class TransparentWebView extends WebView {

    public TransparentWebView(Context context) {
        super(context);
        init();
    }

    public TransparentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TransparentWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
