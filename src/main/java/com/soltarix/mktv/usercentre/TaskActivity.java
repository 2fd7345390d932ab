package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 任务: shows its title and the extras it was started with.
 */
public class TaskActivity extends BaseCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, TaskActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "任务", getIntent().getExtras()));
    }
}
