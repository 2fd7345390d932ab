/*
 * Shows a plain 提现设置 screen built from its title and launch extras.
 */
package com.soltarix.mktv.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 提现设置: shows its title and the extras it was started with.
 */
public class CashSettingActivity extends BaseCompatActivity {

    /**
     * Puts no extras on the intent, so the screen receives no extras to show.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, CashSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "提现设置", getIntent().getExtras()));
    }
}
