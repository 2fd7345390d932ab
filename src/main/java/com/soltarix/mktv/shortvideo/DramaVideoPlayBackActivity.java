/*
 * Shows a plain 回看 screen built from its title and the extras it was started with.
 */
package com.soltarix.mktv.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * Replays the video recorded for one option of a drama: shows its title and the option.
 */
public class DramaVideoPlayBackActivity extends BaseCompatActivity {
    /**
     * option and drama must be Serializable or Parcelable to go through putExtra. canDelete is
     * only carried along in the extras.
     */
    public static Intent newIntent(Context context, DramaOption option, boolean canDelete, DramaDetailBean drama) {
        Intent intent = new Intent(context, DramaVideoPlayBackActivity.class);
        intent.putExtra("option", option);
        intent.putExtra("canDelete", canDelete);
        intent.putExtra("drama", drama);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PlainScreenView(this, "回看", getIntent().getExtras()));
    }
}
