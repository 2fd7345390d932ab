package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 实名认证: shows its title and the extras it was started with.
 */
public class AuthorActivity extends BaseCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AuthorActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "实名认证", getIntent().getExtras()));
    }
}
