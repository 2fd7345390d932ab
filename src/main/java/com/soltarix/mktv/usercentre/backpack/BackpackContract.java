package com.soltarix.mktv.usercentre.backpack;

/** Contract of the backpack screen. */
public class BackpackContract {
}
