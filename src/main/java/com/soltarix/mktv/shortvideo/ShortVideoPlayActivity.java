package com.soltarix.mktv.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * Short video player screen: shows its title and the extras it was started with (video id,
 * anchor id, the page it was opened from and the video type).
 */
public class ShortVideoPlayActivity extends BaseCompatActivity {

    public static Intent createIntent(Context context, String shortVideoId, int anchorId, String from) {
        return createIntent(context, shortVideoId, anchorId, from, 0);
    }

    public static Intent createIntent(Context context, String shortVideoId, int anchorId, String from, int videoType) {
        Intent intent = new Intent(context, ShortVideoPlayActivity.class);
        intent.putExtra("SHORT_VIDEO_ID", shortVideoId);
        // The play fragment reads ANCHOR_ID as a String.
        intent.putExtra("ANCHOR_ID", String.valueOf(anchorId));
        intent.putExtra("FROM", from);
        intent.putExtra("VIDEO_TYPE", videoType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "短视频", getIntent().getExtras()));
    }
}
