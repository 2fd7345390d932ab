/*
 * Overrides setVisibility to forward every new value, whether VISIBLE, INVISIBLE or GONE, to one
 * optional listener.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that tells its listener when it is shown or hidden.
 */
public class VisibleImageView extends ImageView {
    public interface VisibilityListener {
        void onVisibilityChanged(int state);
    }

    private VisibilityListener listener;

    public VisibleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The view changes first, so the listener sees the new state. The listener runs on every
        // call, even when the value is unchanged.
        super.setVisibility(visibility);
        if (listener != null) {
            listener.onVisibilityChanged(visibility);
        }
    }
}
