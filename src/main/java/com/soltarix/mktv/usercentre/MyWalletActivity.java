package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 钱包: shows its title and the extras it was started with.
 */
public class MyWalletActivity extends BaseCompatActivity {

    public static Intent createIntent(Context context, int pageIndex, boolean hasGuessItem) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.putExtra("pageIndex", pageIndex);
        intent.putExtra("hasGuessItem", hasGuessItem);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "钱包", getIntent().getExtras()));
    }
}
