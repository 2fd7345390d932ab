package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 我的喜欢: shows its title and the extras it was started with.
 */
public class LikeVideoListActivity extends BaseCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LikeVideoListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "我的喜欢", getIntent().getExtras()));
    }
}
