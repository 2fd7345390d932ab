/*
 * Replaces the controller on each setWebpAnimUri with one that autoplays animations, handing over
 * the old controller so Fresco can reuse it. Nothing stops the animation or reports its end, so it
 * keeps looping.
 */
package com.soltarix.mktv.view.fresco;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Plays an animated webp (or gif) in a loop as soon as it is loaded.
 */
public class WebpAnimView extends SimpleDraweeView {

    public WebpAnimView(Context context) {
        super(context);
    }

    public WebpAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebpAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWebpAnimUri(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(getController())
                .build());
    }
}
