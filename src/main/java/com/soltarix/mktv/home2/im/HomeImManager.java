package com.soltarix.mktv.home2.im;

import android.content.Intent;

import com.soltarix.mktv.App;
import com.soltarix.mktv.live.im.MessageParser;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.receiver.SystemMessageNotifier;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.view.custom.ToastUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The home screen's IM (RongCloud) connection: connects the logged-in user, disconnects, and logs
 * the user out when the server reports the session invalid.
 */
public class HomeImManager {
    private static final String TAG = "HomeImManager";
    private static HomeImManager instance;

    private RongIMClient.ResultCallback<String> loginCallback;

    public static synchronized HomeImManager getInstance() {
        if (instance == null) {
            instance = new HomeImManager();
        }
        return instance;
    }

    /**
     * Connects when not connected yet; a login already in progress is not started twice.
     */
    public synchronized void connectIm() {
        if (RongCloudManager.isLoggedIn() || loginCallback != null || UserSession.loadUserInfo() == null) {
            return;
        }
        loginCallback = new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                done(this, "connected " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                done(this, "error " + errorCode);
            }
        };
        receiveSystemMessages();
        RongCloudManager.getInstance().connect(loginCallback);
    }

    /**
     * IM's received messages go to the system message listener; a live or quiz room hands them back
     * here when it is left.
     */
    public void receiveSystemMessages() {
        RongIMClient.setOnReceiveMessageListener(systemMessageListener);
    }

    private synchronized void done(RongIMClient.ResultCallback<String> callback, String result) {
        if (callback == loginCallback) {
            loginCallback = null;
        }
        Logger.logDebug(TAG, "im login: " + result);
    }

    /**
     * System messages (SYSTEM conversation; the JSON of a SystemMessage in the content, as the news
     * screen reads them) go to SystemMessageNotifier.dispatch.
     */
    private final RongIMClient.OnReceiveMessageListener systemMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            if (message.getConversationType() != Conversation.ConversationType.SYSTEM
                    || !(message.getContent() instanceof MKCustomMessage)) {
                return false;
            }
            SystemMessage msg = MessageParser.parse(((MKCustomMessage) message.getContent()).getContent(), SystemMessage.class).get();
            if (msg != null) {
                SystemMessageNotifier.getInstance().dispatch(App.getContext(), msg);
            }
            return true;
        }
    };

    /**
     * Drops the pending login callback, so a late result no longer reaches this manager.
     */
    public synchronized void clearListener() {
        loginCallback = null;
    }

    public void disconnectIm() {
        RongCloudManager.disconnect();
    }

    /**
     * The session is no longer valid: clears it, disconnects IM and returns to the login screen.
     */
    public void logout() {
        UserSession.clearToken();
        UserSession.clearUserInfo();
        UserSession.setMkLogin(false);
        clearListener();
        disconnectIm();
        ToastUtil.show("登录已失效，请重新登录");
        Intent intent = new Intent(App.getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        App.getContext().startActivity(intent);
    }
}
