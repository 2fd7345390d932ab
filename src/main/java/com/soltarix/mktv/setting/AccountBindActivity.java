package com.soltarix.mktv.setting;

import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 账号绑定: shows its title and the extras it was started with.
 */
public class AccountBindActivity extends BaseCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "账号绑定", getIntent().getExtras()));
    }
}
