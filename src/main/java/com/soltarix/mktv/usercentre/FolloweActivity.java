package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * Follower (type 1) or followee (type 2) list of a user: shows its title and the extras it was
 * started with.
 */
public class FolloweActivity extends BaseCompatActivity {

    public static Intent createIntent(Context context, int type, int userId) {
        Intent intent = new Intent(context, FolloweActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getIntExtra("type", 1) == 1 ? "粉丝" : "关注";
        setContentView(new PlainScreenView(this, title, getIntent().getExtras()));
    }
}
