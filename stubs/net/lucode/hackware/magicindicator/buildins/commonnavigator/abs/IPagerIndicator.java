package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Stand-in for MagicIndicator's IPagerIndicator. */
public interface IPagerIndicator {
}
