package com.soltarix.mktv.rongcloudutils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.login.session.UserSession;

import io.rong.imlib.RongIMClient;

/**
 * Holds the app's Rong IM connection. The IM account of a user is named by the user's uid.
 */
public class RongCloudManager {
    private static RongCloudManager instance;
    private final TimeSync timeSync = new TimeSync();

    public static synchronized RongCloudManager getInstance() {
        if (instance == null) {
            instance = new RongCloudManager();
        }
        return instance;
    }

    public static boolean isLoggedIn() {
        return RongIMClient.getInstance().getCurrentUserId() != null;
    }

    /**
     * Connects as the logged-in user if not connected yet; the callback gets the IM user id, or
     * null when there is no user or the connection fails.
     */
    public void connect(final RongIMClient.ResultCallback<String> callback) {
        if (isLoggedIn()) {
            if (callback != null) {
                callback.onSuccess(RongIMClient.getInstance().getCurrentUserId());
            }
            return;
        }
        MKUser user = UserSession.loadUserInfo();
        if (user == null) {
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID);
            }
            return;
        }
        RongIMClient.connect(String.valueOf(user.getUid()), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                if (callback != null) {
                    callback.onError(RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID);
                }
            }

            @Override
            public void onSuccess(String userId) {
                timeSync.deltaTime = 0L;
                if (callback != null) {
                    callback.onSuccess(userId);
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

    /**
     * Connects as the logged-in user; with no user there is no IM token from our server.
     */
    public void login(final RongCloudLoginCallback callback) {
        if (!isLoggedIn() && UserSession.loadUserInfo() == null) {
            callback.onOurServerError("no user");
            return;
        }
        connect(new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                callback.onSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(String.valueOf(errorCode));
            }
        });
    }

    /**
     * A helper for one chat room of the connected account.
     */
    public static RongHelper getChatRoomHelper() {
        return new RongHelper(App.getContext());
    }

    public TimeSync getTimeSync() {
        return timeSync;
    }

    public static void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * Difference in milliseconds between the IM server clock and the local clock.
     */
    public static class TimeSync {
        private long deltaTime;

        public long getDeltaTime() {
            return deltaTime;
        }
    }
}
