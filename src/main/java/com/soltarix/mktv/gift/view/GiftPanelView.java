/*
 * A four-column grid that shows one white text cell per gift and hands a tapped cell's gift to the
 * OnGiftClickListener.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.soltarix.mktv.gift.model.Gift;

import java.util.List;

/**
 * The grid of gifts in the gift panel; a tap on a gift sends it.
 */
public class GiftPanelView extends GridLayout {
    private OnGiftClickListener clickListener;

    public GiftPanelView(Context context) {
        super(context);
        setColumnCount(4);
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.clickListener = listener;
    }

    public void setGifts(List<Gift> gifts) {
        // Every cell is removed on each call, so calling again does not stack duplicates, and a
        // null list leaves the grid empty.
        removeAllViews();
        if (gifts == null) {
            return;
        }
        for (final Gift gift : gifts) {
            TextView item = new TextView(getContext());
            item.setText(gift.getGiftName());
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(16, 24, 16, 24);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so setting it after setGifts still takes
                    // effect, and a null listener makes taps do nothing.
                    if (clickListener != null) {
                        clickListener.onGiftClick(gift);
                    }
                }
            });
            addView(item);
        }
    }

    public interface OnGiftClickListener {
        void onGiftClick(Gift gift);
    }

    public interface Listener {
        void onPanelReady();
    }
}
