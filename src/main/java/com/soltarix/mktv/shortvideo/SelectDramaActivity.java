package com.soltarix.mktv.shortvideo;

import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 选择短剧: shows its title and the extras it was started with.
 */
public class SelectDramaActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "选择短剧", getIntent().getExtras()));
    }
}
