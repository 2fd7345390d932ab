/*
 * Shows an image button that shrinks to 80% in landscape and returns to full size in portrait, and
 * loads any non-empty icon string into itself through Glide.
 */
package com.soltarix.mktv.play.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The treasure chest button of the live room.
 */
public class ChestView extends ImageView {
    private boolean landscape;

    public ChestView(Context context) {
        this(context, null);
    }

    public ChestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onLandscape() {
        landscape = true;
        setScaleX(0.8f);
        setScaleY(0.8f);
    }

    public void onPortrait() {
        landscape = false;
        setScaleX(1f);
        setScaleY(1f);
    }

    /**
     * Shows the icon; the chest looks dimmed while it cannot be opened.
     */
    public void setChestIcon(String icon, boolean visible, boolean available) {
        setVisibility(visible ? VISIBLE : GONE);
        // Alpha is 0.5 only when the chest is neither visible nor available, which is also when
        // the line above sets it GONE; any visible chest is fully opaque.
        setAlpha(available || visible ? 1f : 0.5f);
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(getContext()).load(icon).into(this);
        }
    }
}
