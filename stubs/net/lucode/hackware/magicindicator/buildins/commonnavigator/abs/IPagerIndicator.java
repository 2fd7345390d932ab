// Stand-in for the MagicIndicator tab library (net.lucode.hackware.magicindicator): its IPagerIndicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Stand-in for MagicIndicator's IPagerIndicator. */
public interface IPagerIndicator {
}
