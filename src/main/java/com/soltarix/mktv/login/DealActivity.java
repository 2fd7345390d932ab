/*
 * Shows the user terms page bundled in the app's assets in a WebView, under a custom top bar.
 * onCreate sets the layout and then calls clearTopActivity. That method first builds the top bar
 * through removeHandlerCallbacks and then loads the local HTML file. The layout must be set before
 * either step, because both look up views by id.
 */
package com.soltarix.mktv.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;

public class DealActivity extends BaseCompatActivity {


    private TextView titleView;
    private RelativeLayout backView;

    private WebView webView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_deal);
        clearTopActivity();
    }

    private void clearTopActivity() {
        removeHandlerCallbacks();

        webView = (WebView) findViewById(R.id.deal_webview);
        webView.loadUrl("file:///android_asset/UserTerms.html");
    }

    /**
     * Replaces the standard top bar with a custom banner view whose back button finishes this
     * activity. The share area is made INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void removeHandlerCallbacks() {
        TopBarView topBar = getTopBar();
        topBar.setMode(TopBarView.MODE_CUSTOM);
        View contentView = getLayoutInflater().inflate(R.layout.activity_topbar_banner_html, null);
        topBar.setCustomView(contentView);
        titleView = (TextView) contentView.findViewById(R.id.top_title);
        titleView.setText("用户协议");
        backView = (RelativeLayout) contentView.findViewById(R.id.ib_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout shareLayout = (RelativeLayout) contentView.findViewById(R.id.rl_h5_topbar_share);

        shareLayout.setVisibility(View.INVISIBLE);


    }


    public static Intent getStartIntent(Context context) {
        return new Intent(context, DealActivity.class);
    }

}
