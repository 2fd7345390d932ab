/*
 * Keeps the gifts by id in list order in one shared instance. setGifts swaps in a new list and
 * calls each registered callback's onGiftListLoaded. Each lookup returns a Gson round-trip copy
 * with its combo set. setMode asks LivePlayPresenter to load the gifts for that mode.
 */
package com.soltarix.mktv.gift.cache;

import com.google.gson.Gson;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.GiftList;
import com.soltarix.mktv.play.presenter.LivePlayPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gifts known to the app, by id. Lookups return copies, so callers may fill in the sender and
 * combo of their copy.
 */
public class GiftCache {
    private static GiftCache instance;
    private static final Gson GSON = new Gson();
    /**
     * A LinkedHashMap keeps list order for getGifts. With a duplicate id, the later gift replaces
     * the earlier one but keeps the first position.
     */
    private final Map<String, Gift> gifts = new LinkedHashMap<>();
    private final List<GiftListLoader.Callback<GiftList>> callbacks = new ArrayList<>();
    private int mode;

    public static synchronized GiftCache getInstance() {
        if (instance == null) {
            instance = new GiftCache();
        }
        return instance;
    }

    /**
     * Replaces the known gifts and tells the listeners.
     */
    public void setGifts(GiftList list) {
        // Cleared first, so a null list or a list without items leaves the cache empty; the
        // callbacks still get the list as passed, even null.
        gifts.clear();
        if (list != null && list.getList() != null) {
            for (Gift gift : list.getList()) {
                gifts.put(gift.getGiftId(), gift);
            }
        }
        // Iterates over a copy, so a callback may remove itself while being notified.
        for (GiftListLoader.Callback<GiftList> callback : new ArrayList<>(callbacks)) {
            callback.onGiftListLoaded(list);
        }
    }

    private Gift copy(Gift gift, int combo) {
        if (gift == null) {
            return null;
        }
        // Serialising and parsing makes a separate object, so setting sender or combo on the
        // result leaves the cached gift unchanged.
        Gift copy = GSON.fromJson(GSON.toJson(gift), Gift.class);
        copy.setCombo(combo);
        return copy;
    }

    public Gift getGift(String id) {
        Gift gift = gifts.get(id);
        // An unknown id gives null; a known one keeps the cached combo value.
        return copy(gift, gift == null ? 0 : gift.getCombo());
    }

    public Gift getComboGift(String id) {
        // Same copy as getGift, but combo is forced to 2; getMaxGift below forces 3.
        return copy(gifts.get(id), 2);
    }

    public Gift getMaxGift(String id) {
        return copy(gifts.get(id), 3);
    }

    public void addCallback(GiftListLoader.Callback<GiftList> callback) {
        // The contains check keeps one callback from being notified twice per load.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(GiftListLoader.Callback<GiftList> callback) {
        callbacks.remove(callback);
    }

    /**
     * 1: live room gifts.
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Loads again on every call, even when the mode is unchanged.
        LivePlayPresenter.loadGifts(mode);
    }

    /**
     * A new list each call, so callers may change it without touching the cache.
     */
    public List<Gift> getGifts() {
        return new ArrayList<>(gifts.values());
    }
}
