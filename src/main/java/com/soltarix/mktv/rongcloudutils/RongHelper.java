/*
 * Joins one chat room whose id is set beforehand and reports the join outcome to an optional
 * RongCloudChatRoomJoinCallback. Each app message from that room is fanned out to every registered
 * listener. Leaving the room also calls HomeImManager's receiveSystemMessages, while release()
 * only forgets the listeners and the callback. getHistoryMessages first ensures a connection
 * through RongCloudManager, then reads either server or local history.
 */
package com.soltarix.mktv.rongcloudutils;

import android.content.Context;

import com.soltarix.mktv.home2.im.HomeImManager;
import com.soltarix.mktv.live.im.model.MKCustomMessage;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Reads the conversation history of the app's IM account, and joins one chat room, handing the
 * JSON content of the app messages arriving there to its listeners.
 */
public class RongHelper {
    /**
     * Must be set before joinChatRoom; while it is null, every incoming message is rejected.
     */
    private String chatRoomId;
    private RongCloudChatRoomJoinCallback joinCallback;
    /**
     * Listeners are called in the order they were registered, and a listener added twice is called
     * twice.
     */
    private final List<RongCloudMessageListener> listeners = new ArrayList<>();

    public RongHelper(Context context) {
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setJoinCallback(RongCloudChatRoomJoinCallback joinCallback) {
        this.joinCallback = joinCallback;
    }

    public void addMessageListener(RongCloudMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(RongCloudMessageListener listener) {
        listeners.remove(listener);
    }

    public void joinChatRoom() {
        // Set before joining, through the same static setter that ChatRoomManager.join uses.
        RongIMClient.setOnReceiveMessageListener(receiveListener);
        RongIMClient.getInstance().joinChatRoom(chatRoomId, 20, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (joinCallback != null) {
                    joinCallback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (joinCallback != null) {
                    joinCallback.onError(String.valueOf(errorCode));
                }
            }
        });
    }

    public void quitChatRoom() {
        RongIMClient.getInstance().quitChatRoom(chatRoomId, null);
        HomeImManager.getInstance().receiveSystemMessages();
    }

    /**
     * Does not leave the room; call quitChatRoom for that.
     */
    public void release() {
        listeners.clear();
        joinCallback = null;
    }

    private final RongIMClient.OnReceiveMessageListener receiveListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            if (message == null || !(message.getContent() instanceof MKCustomMessage) || chatRoomId == null
                    || !chatRoomId.equals(message.getTargetId())) {
                return false;
            }
            String content = ((MKCustomMessage) message.getContent()).getContent();
            // Iterates over a copy, so a listener can add or remove listeners during the call
            // without a ConcurrentModificationException.
            for (RongCloudMessageListener listener : new ArrayList<>(listeners)) {
                // Each listener's boolean result is ignored, and every listener sees every
                // message.
                listener.onMessage(content, message);
            }
            return true;
        }
    };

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
                // A sentTime above 0 reads server history before that time; otherwise local
                // history is read before messageId. For example, sentTime 0 with messageId -1
                // starts from the newest stored message.
                if (sentTime > 0) {
                    RongIMClient.getInstance().getRemoteHistoryMessages(type, targetId, sentTime, count, callback);
                } else {
                    RongIMClient.getInstance().getHistoryMessages(type, targetId, messageId, count, callback);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed connection goes to the caller's callback, and no history request is
                // made.
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }
}
