/*
 * Callbacks a gift sender implements: GiftPanel calls sendGiftHttp or sendGiftWithTag to announce
 * a send, then onGiftSend to echo it locally.
 */
package com.soltarix.mktv.gift.send;

import com.soltarix.mktv.gift.model.Gift;

public interface GiftSendListener {
    void sendGiftHttp(Gift gift, int position, String seqId, int bundleNum);

    void sendGiftWithTag(Gift gift, int position, int tag, String seqId, int bundleNum);

    void onGiftSend(Gift gift, int position, String seqId, int bundleNum, String receiveNames);

    void onGiftInsufficient(Gift gift);
}
