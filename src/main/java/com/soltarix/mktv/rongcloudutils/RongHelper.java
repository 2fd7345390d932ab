package com.soltarix.mktv.rongcloudutils;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Reads the conversation history of the app's IM account.
 */
public class RongHelper {
    public RongHelper(Context context) {
    }

    /**
     * Messages older than sentTime (when it is above 0) or than messageId (-1: from the newest),
     * newest first. Connects first when needed; a failed connection reports onError.
     */
    @SuppressWarnings("unchecked")
    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId, final long sentTime,
                                   final int messageId, final int count, final RongIMClient.ResultCallback callback) {
        RongCloudManager.getInstance().connect(new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                if (sentTime > 0) {
                    RongIMClient.getInstance().getRemoteHistoryMessages(type, targetId, sentTime, count, callback);
                } else {
                    RongIMClient.getInstance().getHistoryMessages(type, targetId, messageId, count, callback);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }
}
