/*
 * Builds the app's Fresco pipeline config with downsampling on, which lets images be decoded at a
 * reduced size when a resize is requested.
 */
package com.soltarix.mktv.common.util;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * The app's Fresco image pipeline configuration.
 */
public class FrescoConfigFactory {

    public static ImagePipelineConfig create(Context context) {
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
    }
}
