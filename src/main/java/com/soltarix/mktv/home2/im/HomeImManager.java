package com.soltarix.mktv.home2.im;

import android.content.Intent;

import com.soltarix.mktv.App;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.view.custom.ToastUtil;

import io.rong.imlib.RongIMClient;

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
        RongCloudManager.getInstance().connect(loginCallback);
    }

    private synchronized void done(RongIMClient.ResultCallback<String> callback, String result) {
        if (callback == loginCallback) {
            loginCallback = null;
        }
        Logger.logDebug(TAG, "im login: " + result);
    }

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
