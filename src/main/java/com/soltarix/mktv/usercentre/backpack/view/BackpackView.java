package com.soltarix.mktv.usercentre.backpack.view;

/** The backpack screen. */
public interface BackpackView {
}
