// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the account a platform authorized; empty until an authorize succeeds (or a test puts an account in).
package cn.sharesdk.framework;

public class PlatformDb {
    private String token;
    private String userId;
    private String userName;
    private String userIcon;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void putToken(String token) {
        this.token = token;
    }

    public void putUserId(String userId) {
        this.userId = userId;
    }

    void clear() {
        token = null;
        userId = null;
        userName = null;
        userIcon = null;
    }
}
