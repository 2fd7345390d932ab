// Stand-in for the MagicIndicator tab library (net.lucode.hackware.magicindicator): its CommonNavigatorAdapter.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** Stand-in for MagicIndicator's CommonNavigatorAdapter. */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
