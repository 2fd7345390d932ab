package com.soltarix.mktv.common.event;

/**
 * The codes of the app's EventBus messages, and the one message type every poster and subscriber
 * uses. Codes that name the same happening share a value, so a post reaches its listener.
 */
public class EventCodes {
    /**
     * The unread news counts changed (a message came, or a news list was read: then data is the
     * news type, "system" or "reward"); "my" page and the news centre refresh their counts.
     */
    public static final int NEWS_COUNT_CHANGED = 1001;
    public static final int REFRESH_NEWS_COUNT = NEWS_COUNT_CHANGED;
    public static final int NEWS_UPDATE = NEWS_COUNT_CHANGED;
    public static final int UNREAD_MSG_COUNT_CHANGED = NEWS_COUNT_CHANGED;
    /** The network state changed; data is the NetStateReceiver state. */
    public static final int NET_STATE_CHANGED = 1003;
    public static final int NET_STATE = NET_STATE_CHANGED;
    /** The screen orientation changed; data "0" portrait, "1" landscape. */
    public static final int SCREEN_ORIENTATION = 1004;
    /** A live room was entered; data "0" while loading, else the notice. */
    public static final int ROOM_ENTER = 1005;
    public static final int GIFT_QUEUE_START = 1006;
    public static final int GIFT_QUEUE_STOP = 1007;
    public static final int LIVE_KEYBOARD_SHOWN = 1008;
    public static final int LIVE_KEYBOARD_HIDDEN = 1009;
    /** An account was bound or unbound. */
    public static final int BIND_CHANGED = 1010;
    /** A code that subscribers skip. */
    public static final int IGNORED_EVENT = 1011;
    public static final int DOUBLE_CARD_BOUGHT = 1012;
    public static final int EXCLUDE_CARD_USED = 1013;
    /** The user info (gold, diamonds) should be reloaded in the web page. */
    public static final int REFRESH_USER_INFO = 1014;
    /** The page shows ("0") or hides ("1") the share button. */
    public static final int SHARE_BUTTON_VISIBILITY = 1015;
    public static final int SHARE_HIDDEN = SHARE_BUTTON_VISIBILITY;
    /** The gold balance changed; data is where ("h5"). */
    public static final int GOLD_REFRESHED = 1016;
    /** A task award was claimed. */
    public static final int AWARD_RECEIVED = 1201;

    public static final int PLAY_STATE_CHANGED = 1017;

    public static class EventMessage<T> {
        private final int code;
        private final T data;

        public EventMessage(int code, T data) {
            this.code = code;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public T getData() {
            return data;
        }

        public T getValue() {
            return data;
        }

        public T getMessage() {
            return data;
        }
    }
    /** The quiz room was left. */
    public static final int EVENT_CLEAR = 1018;
}
