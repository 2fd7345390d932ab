/*
 * Shows the image at the url extra in a black, full-screen ImageView loaded through ImageLoader2;
 * it closes on a tap only when the closeOnTap extra is true.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.image.ImageLoader2;

/**
 * Shows one photo full screen; a tap closes it.
 */
public class ImageShowActivity extends BaseCompatActivity {

    public static Intent newIntent(Context context, String url, boolean closeOnTap) {
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("closeOnTap", closeOnTap);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        // FIT_CENTER scales the whole image to fit while keeping its aspect ratio, and the black
        // background fills the rest.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        ImageLoader2.loadUrl(this, R.drawable.main_default_header, getIntent().getStringExtra("url"), image);
        // Defaults to false, so an intent without this extra gives a screen that ignores taps.
        if (getIntent().getBooleanExtra("closeOnTap", false)) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
