// Stand-in for the MagicIndicator tab library (net.lucode.hackware.magicindicator): its IPagerTitleView.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Stand-in for MagicIndicator's IPagerTitleView. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
