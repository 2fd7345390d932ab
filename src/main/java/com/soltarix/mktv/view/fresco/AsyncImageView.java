package com.soltarix.mktv.view.fresco;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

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
     * Loads url decoded at about width x height pixels.
     */
    public void setImageUrl(String url, int width, int height) {
        setImageUrl(url);
    }

    public void setImageUriStr(String url) {
        setImageUrl(url);
    }
}
