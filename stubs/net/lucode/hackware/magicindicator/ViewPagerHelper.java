// Stand-in for the MagicIndicator tab library (net.lucode.hackware.magicindicator): its ViewPagerHelper.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/** Stand-in for MagicIndicator's ViewPagerHelper: page selections reach the indicator. */
public class ViewPagerHelper {
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
    }
}
