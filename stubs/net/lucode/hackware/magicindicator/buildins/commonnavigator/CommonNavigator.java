// Stand-in for the MagicIndicator tab library (net.lucode.hackware.magicindicator): its CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** Stand-in for MagicIndicator's CommonNavigator: a row of the adapter's title views. */
public class CommonNavigator extends LinearLayout {
    private boolean adjustMode;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Ignored; the library uses this pivot to scroll the selected title into place.
     */
    public void setScrollPivotX(float pivotX) {
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            LayoutParams params = adjustMode ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView((View) adapter.getTitleView(getContext(), i), params);
        }
        // Indicator is dropped and never shown, unlike the library's.
        adapter.getIndicator(getContext());
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) getChildAt(i);
            if (i == position) {
                title.onSelected(i, getChildCount());
            } else {
                title.onDeselected(i, getChildCount());
            }
        }
    }
}
