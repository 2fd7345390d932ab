// Stand-in for the youth banner library (modified variant): makes and fills the view of one banner slide.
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
