// Stand-in for ShareSDK OnekeyShare's ShareContentCustomizeCallback: lets the caller change the params per platform just before a share.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
