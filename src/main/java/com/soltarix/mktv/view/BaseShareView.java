package com.soltarix.mktv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A card drawn off screen and shared as a picture. Subclasses give its size (setupLayoutParams),
 * its layout and bind the layout's views; getShareContent renders the card to a PNG file.
 */
public abstract class BaseShareView extends FrameLayout {

    public BaseShareView(Context context) {
        super(context);
        init();
    }

    public BaseShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setupLayoutParams();
        View view = LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
        bindViews(view);
    }

    /** Sets the card's LayoutParams with its size in pixels. */
    public abstract void setupLayoutParams();

    public abstract int getLayout();

    public abstract void bindViews(View view);

    /**
     * Lays the card out at its size, draws it and writes it as a PNG under the cache folder.
     *
     * @return the path of the image, or null when it could not be written
     */
    public String getShareContent() {
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = params != null && params.width > 0 ? params.width : getResources().getDisplayMetrics().widthPixels;
        int height = params != null && params.height > 0 ? params.height : getResources().getDisplayMetrics().heightPixels;
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));

        File dir = getContext().getExternalCacheDir();
        if (dir == null) {
            dir = getContext().getCacheDir();
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
