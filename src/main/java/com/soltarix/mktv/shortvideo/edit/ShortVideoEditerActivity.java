package com.soltarix.mktv.shortvideo.edit;

import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 视频编辑: the local video chosen (single_video) with its short-video type; shows its title and
 * these extras.
 */
public class ShortVideoEditerActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "视频编辑", getIntent().getExtras()));
    }
}
