package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 个人主页: shows its title and the extras it was started with.
 */
public class UserCenterActivity extends BaseCompatActivity {

    public static Intent createIntent(Context context, int userId, int from) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "个人主页", getIntent().getExtras()));
    }
}
