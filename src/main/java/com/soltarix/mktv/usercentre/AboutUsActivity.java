package com.soltarix.mktv.usercentre;

import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 关于我们: shows its title and the extras it was started with.
 */
public class AboutUsActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "关于我们", getIntent().getExtras()));
    }
}
