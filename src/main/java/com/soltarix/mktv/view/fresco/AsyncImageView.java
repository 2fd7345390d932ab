package com.soltarix.mktv.view.fresco;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco image view that loads from a URL string.
 */
public class AsyncImageView extends SimpleDraweeView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An empty url clears the image (the placeholder shows).
     */
    public void setImageUrl(String url) {
        setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /**
     * Loads the url decoded at about width x height.
     */
    public void loadImage(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            setImageURI((Uri) null);
            return;
        }
        setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height)).build());
    }

    public void setImageUrl(String url, int width, int height) {
        loadImage(url, width, height);
    }

    public void setImageUriStr(String url) {
        setImageUrl(url);
    }

    /**
     * Loads url decoded at about width x height; an animated image plays when autoPlay is set.
     */
    public void loadImage(String url, int width, int height, boolean autoPlay) {
        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(width, height)).build())
                .setAutoPlayAnimations(autoPlay).setOldController(getController()).build());
    }

    public void loadCover(String url, int width, int height, boolean autoPlay) {
        loadImage(url, width, height, autoPlay);
    }
}
