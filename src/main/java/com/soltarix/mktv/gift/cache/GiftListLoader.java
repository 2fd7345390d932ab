package com.soltarix.mktv.gift.cache;

/**
 * Loading of the gift list.
 */
public interface GiftListLoader {

    interface Callback<T> {
        void onGiftListLoaded(T list);

        void onGiftListUpdated(T list);

        void onGiftListChanged(T list);
    }
}
