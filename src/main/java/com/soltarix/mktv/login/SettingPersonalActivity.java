package com.soltarix.mktv.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 完善个人资料: shows its title and the extras it was started with.
 */
public class SettingPersonalActivity extends BaseCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingPersonalActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "完善个人资料", getIntent().getExtras()));
        // Leaving this screen completes the step: LoginActivity goes on home on RESULT_OK.
        setResult(RESULT_OK);
    }
}
