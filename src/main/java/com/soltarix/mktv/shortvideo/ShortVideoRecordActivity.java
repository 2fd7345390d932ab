package com.soltarix.mktv.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * Short video recording screen: shows its title and the extras it was started with (the drama
 * and topic the video is recorded for).
 */
public class ShortVideoRecordActivity extends BaseCompatActivity {

    /**
     * Started for a result with requestCode when the context is an Activity.
     */
    public static void start(Context context, DramaItemBean dramaItem, int requestCode) {
        Intent intent = new Intent(context, ShortVideoRecordActivity.class);
        intent.putExtra("dramaItem", dramaItem);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "拍摄短视频", getIntent().getExtras()));
    }
}
