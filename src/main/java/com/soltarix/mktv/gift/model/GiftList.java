/*
 * Wrapper for the gift list; GiftCache.setGifts accepts a null list or a null inner list.
 */
package com.soltarix.mktv.gift.model;

import java.util.List;

public class GiftList {
    private List<Gift> list;

    public List<Gift> getList() {
        return list;
    }
}
