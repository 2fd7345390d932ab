// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a sign-in/share platform whose client app is installed; authorize signs in one account of this platform (PlatformDb user id and token) and reports completion; share keeps what it was given and reports completion.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;
    private boolean clientValid = true;
    private ShareParams lastShare;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** The platform's client app is installed (a test may take it away). */
    public boolean isClientValid() {
        return clientValid;
    }

    public void setClientValid(boolean clientValid) {
        this.clientValid = clientValid;
    }

    /** True while an authorized account (a token) is stored. */
    public boolean isValid() {
        return !TextUtils.isEmpty(db.getToken());
    }

    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in the account set in the PlatformDb, or this platform's own one, and reports completion. */
    public void authorize() {
        if (TextUtils.isEmpty(db.getUserId())) {
            db.putUserId(name + "-user");
        }
        db.putToken(name + "-token-" + db.getUserId());
        reportComplete(ACTION_AUTHORIZING);
    }

    public void share(ShareParams params) {
        lastShare = params;
        reportComplete(ACTION_SHARE);
    }

    /** What the last share sent (null before any). */
    public ShareParams getLastShare() {
        return lastShare;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    private void reportComplete(final int action) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l != null) {
                    l.onComplete(Platform.this, action, new java.util.HashMap<String, Object>());
                }
            }
        });
    }

    @Override
    public String toString() {
        return name;
    }

    /** What a share sends. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String imagePath;
        private String url;
        private String site;
        private String siteUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
