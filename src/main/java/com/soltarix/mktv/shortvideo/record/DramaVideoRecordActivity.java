package com.soltarix.mktv.shortvideo.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * Recording a video for a drama: shows its title and the drama it records for.
 */
public class DramaVideoRecordActivity extends BaseCompatActivity {
    public static Intent newIntent(Context context, String dramaId) {
        Intent intent = new Intent(context, DramaVideoRecordActivity.class);
        intent.putExtra("dramaId", dramaId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "拍摄剧本", getIntent().getExtras()));
    }
}
