/*
 * Opens a plain screen titled 提现 that displays the extras of the intent that started it.
 */
package com.soltarix.mktv.cash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 提现: shows its title and the extras it was started with.
 */
public class CashMainActivity extends BaseCompatActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, CashMainActivity.class);
    }

    /**
     * Returns the same intent as newIntent; it carries no extras.
     */
    public static Intent createIntent(Context context) {
        return newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null when the intent has no extras, and the view receives that value
        // as it is.
        setContentView(new PlainScreenView(this, "提现", getIntent().getExtras()));
    }
}
