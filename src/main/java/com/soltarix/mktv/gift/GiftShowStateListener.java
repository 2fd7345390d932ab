package com.soltarix.mktv.gift;

import com.soltarix.mktv.gift.model.Gift;

/**
 * Told when a shown gift (or card) item starts, finishes or is cancelled.
 */
public interface GiftShowStateListener {
    void onGiftShow(Gift gift);

    void onGiftFinish(Gift gift);

    void onGiftCancel(Gift gift);
}
