/*
 * Reuses MKCustomMessage's type-and-content body under the text message tag.
 */
package com.soltarix.mktv.live.im.model;

import io.rong.imlib.MessageTag;

@MessageTag(value = "MK:TextMsg", flag = MessageTag.ISCOUNTED)
public class MKCustomTextMessage extends MKCustomMessage {

    public MKCustomTextMessage() {
    }

    public MKCustomTextMessage(int type, String content) {
        super(type, content);
    }

    /**
     * Decoding of the received bytes is left entirely to the parent constructor.
     */
    public MKCustomTextMessage(byte[] data) {
        super(data);
    }
}
