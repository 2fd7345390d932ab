package com.soltarix.mktv.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Full-screen H5 game of a live room: the game link in a WebView without a top bar, in landscape
 * when the game asks for it. The room's stream id travels along in the "streamId" extra.
 */
public class H5GameActivity extends NoJSHtml5Activity {

    public static Intent createIntent(Context context, String streamId, String link, boolean landscape) {
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra("streamId", streamId);
        intent.putExtra("url", link);
        intent.putExtra("landscape", landscape);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getBooleanExtra("landscape", false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
