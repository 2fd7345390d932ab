/*
 * Stores a replay chat message's type code and body through Realm. The nested MessageData holds
 * the sender's photo, nick and level, plus the text.
 */
package com.soltarix.mktv.play.model;

import com.soltarix.mktv.home.model.Level;

import io.realm.RealmObject;

/**
 * The body of a replay chat message: type 1 comment, 2 join.
 */
public class MessageContent extends RealmObject {
    private int type;
    private MessageData data;

    public int getType() {
        return type;
    }

    public MessageData getData() {
        return data;
    }

    @Override
    public String toString() {
        // Nests MessageData.toString, for example MessageContent{type=1, data={nick=n1, text=hi}}.
        return "MessageContent{type=" + type + ", data=" + data + "}";
    }

    public static class MessageData extends RealmObject {
        private String photoUrl;
        private String nick;
        private Level level;
        private String text;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getNick() {
            return nick;
        }

        public Level getLevel() {
            return level;
        }

        public String getText() {
            return text;
        }

        /**
         * text is the only field with a setter, so the message text is the only value that can be
         * changed after loading.
         */
        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "{nick=" + nick + ", text=" + text + "}";
        }
    }
}
