// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): shares to the chosen platform (Wechat when none is chosen) and reports its outcome to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * With no platform set, the real OnekeyShare shows its platform picker, while this stub shares
 * straight to Wechat; it never shows any screen, and the silent flag is stored but never read, so
 * no share editor appears whichever way it is set.
 */
public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private boolean silent;
    private boolean ssoDisabled;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * Shares on the main thread after the caller's code has run, so a callback set right after
     * show() still gets the outcome.
     */
    public void show(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Platform target = ShareSDK.getPlatform(context,
                        TextUtils.isEmpty(platform) ? Wechat.NAME : platform);
                if (target == null) {
                    if (callback != null) {
                        callback.onError(null, Platform.ACTION_SHARE, new Throwable("unknown platform " + platform));
                    }
                    return;
                }
                if (customizeCallback != null) {
                    customizeCallback.onShare(target, params);
                }
                target.SSOSetting(ssoDisabled);
                target.setPlatformActionListener(callback);
                target.share(params);
            }
        });
    }
}
