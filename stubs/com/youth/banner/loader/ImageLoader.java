// Stand-in for the youth Banner library (com.youth.banner): the loader that makes and fills each
// banner image (the app's fork passes the image as a View).
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, View imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
