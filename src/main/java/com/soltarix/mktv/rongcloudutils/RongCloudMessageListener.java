package com.soltarix.mktv.rongcloudutils;

import io.rong.imlib.model.Message;

public interface RongCloudMessageListener {
    /**
     * The JSON content of an app message that arrived in the chat room.
     */
    boolean onMessage(String content, Message message);
}
