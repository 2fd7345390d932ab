package com.soltarix.mktv.common.util.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into plain ImageViews with Glide.
 */
public class ImageLoader2 {

    /**
     * Shows placeholderRes until the url has loaded, and also when it fails or is empty.
     */
    public static void loadUrl(Context context, int placeholderRes, String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        Glide.with(context.getApplicationContext())
                .load(url)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(imageView);
    }

    /**
     * Loads the url resized to width x height.
     */
    public static void loadImage(Context context, String url, int width, int height, ImageView imageView) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context.getApplicationContext()).load(url).override(width, height).into(imageView);
    }

    public static void loadResource(Context context, int placeholderRes, int resId, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.with(context.getApplicationContext())
                .load(resId)
                .placeholder(placeholderRes)
                .into(imageView);
    }
}
