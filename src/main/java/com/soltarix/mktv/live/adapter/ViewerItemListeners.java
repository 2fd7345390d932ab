/*
 * Declares the callback a viewer list row uses to report a tapped viewer with its position.
 */
package com.soltarix.mktv.live.adapter;

import android.view.View;

import com.soltarix.mktv.live.model.BaseViewer;

public interface ViewerItemListeners {

    interface OnItemClickListener {
        void onItemClick(View view, BaseViewer viewer, int position);
    }
}
