/*
 * Shows a plain screen titled 编辑个人资料 that displays the extras of the intent that started it;
 * createIntent builds an intent that carries none.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 编辑个人资料: shows its title and the extras it was started with.
 */
public class EditPersonActivity extends BaseCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, EditPersonActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null when the intent has no extras, as with createIntent.
        setContentView(new PlainScreenView(this, "编辑个人资料", getIntent().getExtras()));
    }
}
