/*
 * Fresco-backed image view that sets the hierarchy's actual-image scale type. CENTER_CROP fills
 * and crops in full screen; FIT_CENTER shows the whole image otherwise.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;

/**
 * Cover of a video: fills the screen for full-screen videos, else fits the width.
 */
public class ScaleImageView extends AsyncImageView {
    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCover(String uri, boolean fullScreen) {
        // The scale type is set before the url, so the new image shows with the intended scaling.
        setImageFullScreen(fullScreen);
        setImageUrl(uri);
    }

    public void setImageFullScreen(boolean fullScreen) {
        getHierarchy().setActualImageScaleType(fullScreen ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER);
    }
}
