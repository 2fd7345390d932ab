package com.soltarix.mktv.usercentre.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 绑定手机: shows its title and the mode it was started in.
 */
public class PhoneBindActivity extends BaseCompatActivity {
    public static final int TYPE_BIND = 1;

    public static Intent createIntent(Context context, int type) {
        return new Intent(context, PhoneBindActivity.class).putExtra("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "绑定手机", getIntent().getExtras()));
    }
}
