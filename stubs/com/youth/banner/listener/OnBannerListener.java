// Stand-in for the youth Banner library (com.youth.banner): a tap on a banner item.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
