// Stand-in for the Rong IM service: the in-process message hub behind RongIMClient. It keeps every message, and deliver() brings in a message from another user (server stand-in, tests).
package io.rong.imlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public final class MessageHub {
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static final List<Message> messages = new ArrayList<>();
    private static final Set<String> chatRooms = new HashSet<>();
    private static String userId;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static int lastMessageId;
    private static long lastSentTime;

    private MessageHub() {
    }

    static synchronized void registerType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type == null ? null : type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException("Message type " + type + " has no @MessageTag");
        }
        types.put(tag.value(), type);
    }

    static synchronized void connect(String user) {
        userId = user;
    }

    static synchronized void disconnect() {
        userId = null;
        chatRooms.clear();
    }

    static synchronized String currentUserId() {
        return userId;
    }

    static synchronized void setReceiveListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    static synchronized void joinChatRoom(String roomId) {
        chatRooms.add(roomId);
    }

    static synchronized boolean quitChatRoom(String roomId) {
        return chatRooms.remove(roomId);
    }

    public static synchronized boolean isInChatRoom(String roomId) {
        return chatRooms.contains(roomId);
    }

    /** Gives the message its id, sender, type name and send time, and keeps it. */
    static synchronized void store(Message message, String sender) {
        message.setMessageId(++lastMessageId);
        message.setSenderUserId(sender);
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        message.setObjectName(tag == null ? null : tag.value());
        // Strictly increasing, so the send time can serve as a paging cursor.
        long now = Math.max(System.currentTimeMillis(), lastSentTime + 1);
        lastSentTime = now;
        message.setSentTime(now);
        messages.add(message);
    }

    static synchronized List<Message> history(Conversation.ConversationType type, String targetId,
                                              int beforeId, long beforeTime, int count) {
        List<Message> found = new ArrayList<>();
        for (int k = messages.size() - 1; k >= 0 && found.size() < count; k--) {
            Message m = messages.get(k);
            if (m.getConversationType() != type || !targetId.equals(m.getTargetId())) {
                continue;
            }
            if (beforeId > 0 && m.getMessageId() >= beforeId) {
                continue;
            }
            if (beforeTime > 0 && m.getSentTime() >= beforeTime) {
                continue;
            }
            found.add(m);
        }
        return found;
    }

    /** Forgets every stored message and the connection (tests start from a fresh client). */
    public static synchronized void clear() {
        messages.clear();
        disconnect();
        receiveListener = null;
    }

    /**
     * A message from another user arrives: it is kept in the conversation's history and, unless it
     * is for a chat room this client has not joined, handed to the receive listener on the main
     * thread. Returns the stored message.
     */
    public static Message deliver(Conversation.ConversationType type, String targetId, String senderUserId,
                                  MessageContent content) {
        final Message message = Message.obtain(targetId, type, content);
        final RongIMClient.OnReceiveMessageListener listener;
        synchronized (MessageHub.class) {
            store(message, senderUserId);
            boolean forMe = type != Conversation.ConversationType.CHATROOM || chatRooms.contains(targetId);
            listener = forMe ? receiveListener : null;
        }
        if (listener != null) {
            RongIMClient.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceived(message, 0);
                }
            });
        }
        return message;
    }
}
