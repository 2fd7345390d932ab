/*
 * Builds a plain end-of-stream screen in code, with no layout file. createIntent packs the
 * stream's details into extras, and onCreate reads back the source, viewer count and added wealth
 * to fill a black, centred column of white text rows. The last row closes the screen.
 */
package com.soltarix.mktv.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.common.BaseCompatActivity;

/**
 * The end page of a live room or a recorded stream: viewers and the anchor's wealth gained.
 */
public class LiveEndActivity extends BaseCompatActivity {
    public static final int SOURCE_LIVE = 1;
    public static final int TYPE_PLAYBACK = 2;

    /**
     * The extra keys written here must match the keys onCreate reads. The source argument is
     * compared with TYPE_PLAYBACK, so pass SOURCE_LIVE or TYPE_PLAYBACK.
     */
    public static Intent createIntent(Context context, String streamId, boolean isAnchor, int viewNum, String coverUrl,
                                      long createTime, int source, long wealth, String wealthText, long wealthAdded,
                                      String anchorId) {
        Intent intent = new Intent(context, LiveEndActivity.class);
        intent.putExtra("streamId", streamId);
        intent.putExtra("isAnchor", isAnchor);
        intent.putExtra("viewNum", viewNum);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("createTime", createTime);
        intent.putExtra("source", source);
        intent.putExtra("wealth", wealth);
        intent.putExtra("wealthText", wealthText);
        intent.putExtra("wealthAdded", wealthAdded);
        intent.putExtra("anchorId", anchorId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        // A missing source extra defaults to SOURCE_LIVE. Any value other than TYPE_PLAYBACK (2)
        // gets the live-ended title.
        addText(root, intent.getIntExtra("source", SOURCE_LIVE) == TYPE_PLAYBACK ? "回放已结束" : "直播已结束");
        addText(root, "观看人数 " + intent.getIntExtra("viewNum", 0));
        // -1 is a marker for an absent extra: the earnings row is then skipped, while any value
        // from 0 up is shown.
        long wealthAdded = intent.getLongExtra("wealthAdded", -1L);
        if (wealthAdded >= 0) {
            // Integer division truncates, so 250 shows as 2 and 99 shows as 0.
            addText(root, "本场收获 " + wealthAdded / 100L);
        }
        TextView close = addText(root, "关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
    }

    /**
     * Rows appear in the order addText is called. The view is returned so a caller can attach a
     * click handler. Padding values are in pixels.
     */
    private TextView addText(LinearLayout root, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(0, 16, 0, 16);
        root.addView(view);
        return view;
    }
}
