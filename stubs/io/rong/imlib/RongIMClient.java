// Stand-in for Rong IM's io.rong.imlib.RongIMClient: a client of the in-process message hub (MessageHub): connect, chat rooms, send, receive listener, history.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    /**
     * Only a few of the real client's error codes are defined.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        NOT_IN_CHATROOM(23406, "not in chat room"),
        RC_NET_CHANNEL_INVALID(30001, "not connected"),
        CLIENT_NOT_INIT(33001, "client not initialized"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: messages still to come in this batch. */
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageHub.registerType(type);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The hub has no account server: a non-empty token names the user it belongs to. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        if (!initialized) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(ErrorCode.CLIENT_NOT_INIT);
                    }
                }
            });
            return INSTANCE;
        }
        final boolean valid = !TextUtils.isEmpty(token);
        if (valid) {
            MessageHub.connect(token);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (valid) {
                    callback.onSuccess(token);
                } else {
                    callback.onTokenIncorrect();
                }
            }
        });
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        MessageHub.setReceiveListener(listener);
    }

    public String getCurrentUserId() {
        return MessageHub.currentUserId();
    }

    public void disconnect() {
        MessageHub.disconnect();
    }

    /**
     * Same as disconnect() here, while in the real client logout also stops push notifications,
     * which disconnect() keeps.
     */
    public void logout() {
        MessageHub.disconnect();
    }

    /**
     * defMessageCount is ignored: no recent chat-room messages arrive on join, while the real
     * client fetches that many.
     */
    public void joinChatRoom(final String chatRoomId, int defMessageCount, final OperationCallback callback) {
        final ErrorCode error = TextUtils.isEmpty(chatRoomId) ? ErrorCode.PARAMETER_ERROR
                : MessageHub.currentUserId() == null ? ErrorCode.RC_NET_CHANNEL_INVALID : null;
        if (error == null) {
            MessageHub.joinChatRoom(chatRoomId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    public void quitChatRoom(final String chatRoomId, final OperationCallback callback) {
        final boolean joined = MessageHub.quitChatRoom(chatRoomId);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (joined) {
                    callback.onSuccess();
                } else {
                    callback.onError(ErrorCode.NOT_IN_CHATROOM);
                }
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /**
     * pushContent and pushData are ignored, since the hub sends none of the push notifications the
     * real client sends to offline receivers.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final ErrorCode error;
        if (message == null || message.getContent() == null || TextUtils.isEmpty(message.getTargetId())) {
            error = ErrorCode.PARAMETER_ERROR;
        } else if (MessageHub.currentUserId() == null) {
            error = ErrorCode.RC_NET_CHANNEL_INVALID;
        } else if (message.getConversationType() == Conversation.ConversationType.CHATROOM
                && !MessageHub.isInChatRoom(message.getTargetId())) {
            error = ErrorCode.NOT_IN_CHATROOM;
        } else {
            error = null;
        }
        if (error == null) {
            MessageHub.store(message, MessageHub.currentUserId());
        }
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onAttached(message);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            }
        });
    }

    /** Stored messages older than oldestMessageId (-1: from the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, final ResultCallback<List<Message>> callback) {
        // One history is kept for the whole process, so the result is the same whoever is
        // connected, or if no one is, unlike the real client's per-user local store.
        final List<Message> found = MessageHub.history(type, targetId, oldestMessageId, 0L, count);
        deliver(found, callback);
    }

    /** Stored messages sent before dateTime (0: from the newest), newest first. */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime,
                                         int count, final ResultCallback<List<Message>> callback) {
        final List<Message> found = MessageHub.history(type, targetId, -1, dateTime, count);
        deliver(found, callback);
    }

    private static void deliver(final List<Message> found, final ResultCallback<List<Message>> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(found);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
