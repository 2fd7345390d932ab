// Stand-in for Rong IM's io.rong.imlib.model.Conversation: the conversation kinds of the in-process message hub.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE,
        GROUP,
        CHATROOM,
        SYSTEM
    }
}
