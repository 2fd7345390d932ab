package com.soltarix.mktv.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.soltarix.mktv.common.BaseCompatActivity;

/**
 * The screen before starting one's own live stream.
 */
public class LivePrepareActivity extends BaseCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, LivePrepareActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("开始直播");
        title.setGravity(Gravity.CENTER);
        setContentView(title);
    }
}
