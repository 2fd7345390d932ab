/*
 * Wraps one live room's Rong IM chat room. join() connects through RongCloudManager, joins the
 * room and sends an enter notice. sendRaw is the single send path, and it drops everything until
 * joined is set. The active flag lets quit() cancel a join that is still in flight. The receive
 * listener keeps only MKCustomMessages for this room, skips the viewer's own, and forwards type
 * and JSON content to the Listener until quit() clears it.
 */
package com.soltarix.mktv.rongcloudutils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.home2.im.HomeImManager;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.login.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The IM chat room of one live room: joins it, sends the viewer's comments and likes as
 * MKCustomMessages and hands incoming ones (type + JSON content) to the listener.
 */
public class ChatRoomManager {
    /**
     * Type codes carried inside MKCustomMessage: comments come from sendMessage, enter from join,
     * leave from quit, and likes from sendLike.
     */
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_ENTER = 2;
    public static final int TYPE_LEAVE = 3;
    public static final int TYPE_LIKE = 4;

    private final String chatroomId;
    private final String streamId;
    private final int anchorId;
    /**
     * Set only after the room join succeeds, and it gates every send.
     */
    private boolean joined;
    /**
     * True from join() until quit(); the asynchronous join steps check it so that a quit in
     * between stops them.
     */
    private boolean active;
    private Listener listener;

    public ChatRoomManager(String chatroomId, String streamId, int anchorId) {
        this.chatroomId = chatroomId;
        this.streamId = streamId;
        this.anchorId = anchorId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Connects if needed, joins the chat room and announces the viewer's entry.
     */
    public void join() {
        // With no room id there is no IM work at all: joined stays false, so every send is
        // dropped.
        if (TextUtils.isEmpty(chatroomId)) {
            return;
        }
        active = true;
        // Installed before connecting and ahead of the join, through the same static setter that
        // RongHelper.joinChatRoom uses.
        RongIMClient.setOnReceiveMessageListener(receiveListener);
        RongCloudManager.getInstance().connect(new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                if (!active) {
                    return;
                }
                RongIMClient.getInstance().joinChatRoom(chatroomId, 20, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        // If quit() ran while the join was pending, the room is left again instead
                        // of staying in it.
                        if (!active) {
                            RongIMClient.getInstance().quitChatRoom(chatroomId, null);
                            return;
                        }
                        joined = true;
                        // Sent only after joined is set, because sendRaw drops anything earlier.
                        sendRaw(TYPE_ENTER, new Gson().toJson(currentUserText("来捧场了", 0)));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        joined = false;
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public void quit() {
        // The leave notice must go out before quitting and before joined is cleared, or sendRaw
        // would drop it.
        if (joined) {
            sendRaw(TYPE_LEAVE, new Gson().toJson(currentUserText("", 0)));
            RongIMClient.getInstance().quitChatRoom(chatroomId, null);
        }
        joined = false;
        active = false;
        // Dropping the listener stops forwarding even if messages still arrive.
        listener = null;
        HomeImManager.getInstance().receiveSystemMessages();
    }

    public void sendLike(int index) {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("anchor_id", anchorId);
        } catch (JSONException e) {
            // On a JSON error, the partly filled object is still sent.
            e.printStackTrace();
        }
        // anchor_id comes from the constructor's anchorId.
        sendRaw(TYPE_LIKE, json.toString());
    }

    public void sendMessage(String text, int isPayFreeSpeak, int anchorId, int isDanmaku) {
        sendRaw(TYPE_COMMENT, new Gson().toJson(currentUserText(text, isDanmaku)));
    }

    private IMText currentUserText(String text, int isDanmaku) {
        MKUser user = UserSession.loadUserInfo();
        IMText imText = new IMText();
        // Without a stored user, the payload carries only the text and the danmaku flag.
        if (user != null) {
            imText.setUid(user.getUid());
            imText.setNick(user.getNick());
            imText.setPhoto_url(user.getPhoto_url());
            imText.setLevel(user.getLevel());
        }
        imText.setText(text);
        imText.setIs_danmaku(isDanmaku);
        return imText;
    }

    /**
     * Sends a message of the given type with its JSON content to the room.
     */
    public void sendRaw(int type, String content) {
        if (!joined) {
            return;
        }
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, chatroomId,
                new MKCustomMessage(type, content), null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private final RongIMClient.OnReceiveMessageListener receiveListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            // Returns false for messages this room does not handle: other content types or another
            // room's id.
            if (message == null || !(message.getContent() instanceof MKCustomMessage)
                    || !chatroomId.equals(message.getTargetId())) {
                return false;
            }
            String me = RongIMClient.getInstance().getCurrentUserId();
            // Skips messages sent by the connected account itself.
            if (me != null && me.equals(message.getSenderUserId())) {
                return false;
            }
            MKCustomMessage content = (MKCustomMessage) message.getContent();
            if (listener != null) {
                listener.onChatMessage(content.getType(), content.getContent());
            }
            return true;
        }
    };

    public interface Listener {
        void onChatMessage(int type, String content);
    }
}
