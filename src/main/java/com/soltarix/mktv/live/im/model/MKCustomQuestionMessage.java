/*
 * Reuses MKCustomMessage's type-and-content body under the question message tag.
 */
package com.soltarix.mktv.live.im.model;

import io.rong.imlib.MessageTag;

@MessageTag(value = "MK:QuestionMsg", flag = MessageTag.ISCOUNTED)
public class MKCustomQuestionMessage extends MKCustomMessage {

    public MKCustomQuestionMessage() {
    }

    public MKCustomQuestionMessage(int type, String content) {
        super(type, content);
    }

    /**
     * Decoding of the received bytes is left entirely to the parent constructor.
     */
    public MKCustomQuestionMessage(byte[] data) {
        super(data);
    }
}
