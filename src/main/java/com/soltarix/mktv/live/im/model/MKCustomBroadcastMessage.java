/*
 * Reuses MKCustomMessage's type-and-content body under its own message tag, so broadcast messages
 * differ from the others only by tag.
 */
package com.soltarix.mktv.live.im.model;

import io.rong.imlib.MessageTag;

@MessageTag(value = "MK:BroadcastMsg", flag = MessageTag.ISCOUNTED)
public class MKCustomBroadcastMessage extends MKCustomMessage {

    public MKCustomBroadcastMessage() {
    }

    public MKCustomBroadcastMessage(int type, String content) {
        super(type, content);
    }

    /**
     * Decoding of the received bytes is left entirely to the parent constructor.
     */
    public MKCustomBroadcastMessage(byte[] data) {
        super(data);
    }
}
