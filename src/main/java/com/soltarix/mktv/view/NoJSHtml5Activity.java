/*
 * Activity that shows one url in a WebView from the view_plain_web_page layout, with an optional
 * top bar title taken from the intent. createIntent fills the two extras that onCreate reads. Back
 * first walks the WebView history, and onDestroy destroys the WebView before the activity goes.
 * H5GameActivity extends this class and reuses the same extras.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;

/**
 * Web page screen without the app's JavaScript bridge, used for third-party pages: the "title"
 * extra in the top bar and the "url" extra in a WebView.
 */
public class NoJSHtml5Activity extends BaseCompatActivity {
    private WebView webView;

    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, NoJSHtml5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_plain_web_page);
        // The top bar switches to title mode only when a title extra exists; otherwise it keeps
        // its default mode.
        if (getIntent().hasExtra("title")) {
            getTopBar().setMode(TopBarView.MODE_TITLE);
            getTopBar().setTitle(getIntent().getStringExtra("title"));
        }
        webView = findView(R.id.plain_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no url extra the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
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
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
