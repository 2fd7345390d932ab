/*
 * Wraps the ShareSDK OnekeyShare dialog: each entry point makes a fresh OnekeyShare, fills in
 * title, text, link and image, attaches a PlatformActionListener and shows the dialog. Most
 * success paths show a toast and call shareTaskDoneToServer, which maps the type to a server code,
 * posts the share to the backend and, depending on the reply, posts an EventBus message. The
 * ShareDataBean overloads do the same work as the deprecated overloads that take positional
 * arguments. SDKShare picks the text per platform and, after a Sina Weibo share, stores the user's
 * name and icon through AppUtil.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.soltarix.mktv.App;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;

import java.util.HashMap;

import me.nereo.multi_image_selector.utils.string.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class ShareUtils {

    /**
     * Used only for the log line in shareTaskDoneToServer.
     */
    private static String TAG = ShareUtils.class.getSimpleName();

    /**
     * Builds the dialog from the bean; the bean's own context and imagePath are not read here, and
     * the dialog is shown with the application context.
     */
    public static void share(final ShareDataBean bean) {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // An empty platform leaves the platform unset on OnekeyShare.
        if (!TextUtils.isEmpty(bean.getPlatform())) {
            oks.setPlatform(bean.getPlatform());
        }
        // 分享标题
        oks.setTitle(bean.getTittle());
        if (!TextUtils.isEmpty(bean.getUrl())) {
            oks.setTitleUrl(bean.getUrl());
            // Sina Weibo gets the title URL and site URL but not setUrl; every other platform gets
            // all three.
            if (!SinaWeibo.NAME.equals(bean.getPlatform())) {
                oks.setUrl(bean.getUrl());
            }
            oks.setSiteUrl(bean.getUrl());
        }
        // 分享文本，为空时使用标题
        if (!StringUtil.isEmpty(bean.getText())) {
            oks.setText(bean.getText());
        } else {
            oks.setText(bean.getTittle());
        }

        // 网络图片用imageUrl，否则作为本地路径
        if (!TextUtils.isEmpty(bean.getImageUrl()) && bean.getImageUrl().startsWith("http")) {
            oks.setImageUrl(bean.getImageUrl());
        } else
            oks.setImagePath(bean.getImageUrl());
        oks.setSite(bean.getTittle());
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (bean.getListener() != null) {
                    bean.getListener().onComplete(platform, i, hashMap);
                }
                Toast.makeText(App.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                shareTaskDoneToServer(bean.getType(), bean.getItem_uid(), bean.getItem_id());
                if (bean.isShare()) {
                }
                if ("29s_playback".equals(bean.getType())) {
                    Analytics.track("mv_topic_share");
                }
                if ("29s_shoot_share".equals(bean.getType())) {
                    Analytics.track("mv_shoot_share");
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (throwable != null) {
                    Logger.e("aaaaaa", "share error: " + throwable.getMessage());
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        oks.show(App.getContext());
    }

    /**
     * @deprecated Use {@link #share(ShareDataBean bean)} instead.
     */
    @Deprecated
    public static void share(final Context context,
                             final String platform,
                             final String tittle,
                             final String text,
                             final String imageUrl,
                             final String url,
                             final String id,
                             final String shareType,
                             final boolean isShare,
                             final PlatformActionListener platformActionListener) {
        // Same flow as share(ShareDataBean), but with the values passed in directly and the
        // listener taken as a parameter.
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        if (!TextUtils.isEmpty(platform)) {
            oks.setPlatform(platform);
        }
        // 分享标题
        oks.setTitle(tittle);
        if (!TextUtils.isEmpty(url)) {
            oks.setTitleUrl(url);
            if (!SinaWeibo.NAME.equals(platform)) {
                oks.setUrl(url);
            }
            oks.setSiteUrl(url);
        }
        // 分享文本，为空时使用标题
        if (text != null && !StringUtil.isEmpty(text)) {
            oks.setText(text);
        } else {
            oks.setText(tittle);
        }

        // 网络图片用imageUrl，否则作为本地路径
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            oks.setImageUrl(imageUrl);
        } else
            oks.setImagePath(imageUrl);
        oks.setSite(tittle);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (platformActionListener != null) {
                    platformActionListener.onComplete(platform, i, hashMap);
                }
                Toast.makeText(App.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                // The item uid is always "", so shareTaskDoneToServer clears all three parameters
                // to null and never posts the refresh event.
                shareTaskDoneToServer(shareType, "", id);
                if (isShare) {
                }
                if ("29s_playback".equals(shareType)) {
                    Analytics.track("mv_topic_share");
                }
                if ("29s_shoot_share".equals(shareType)) {
                    Analytics.track("mv_shoot_share");
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (throwable != null) {
                    Logger.e("aaaaaa", "share error: " + throwable.getMessage());
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        oks.show(App.getContext());
    }

    /**
     * @deprecated Use {@link #share(ShareDataBean bean)} instead.
     */
    @Deprecated
    public static void share(final Context context,
                             final String platform,
                             final String tittle,
                             final String text,
                             final String imageUrl,
                             final String url,
                             final String id,
                             final String shareType,
                             final boolean isShare) {
        // Same as the overload above with no external listener.
        share(context, platform, tittle, text, imageUrl, url, id, shareType, isShare, null);
    }

    /**
     * Shares without an extra listener.
     */
    public static void shareLocalImage(ShareDataBean bean) {
        shareLocalImage(bean, null);
    }

    /**
     * Unlike share, this reads the bean's imagePath rather than imageUrl, sets the URL fields even
     * when they are null, leaves the text unset when it is empty instead of using the title, and
     * uses the listener argument rather than the bean's own listener.
     */
    public static void shareLocalImage(final ShareDataBean bean, final PlatformActionListener listener) {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        if (!TextUtils.isEmpty(bean.getPlatform())) {
            oks.setPlatform(bean.getPlatform());
        }
        oks.setSilent(false);
        // 分享标题
        oks.setTitle(bean.getTittle());
        oks.setTitleUrl(bean.getUrl());

        if (!TextUtils.isEmpty(bean.getText())) {
            oks.setText(bean.getText());
        }
        if (!TextUtils.isEmpty(bean.getImagePath())) {
            oks.setImagePath(bean.getImagePath());
        }

        oks.setUrl(bean.getUrl());
        oks.setSite(bean.getTittle());
        oks.setSiteUrl(bean.getUrl());

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(App.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                // The server report runs before the caller's listener here, which is the reverse
                // of the order in share.
                shareTaskDoneToServer(bean.getType(), bean.getItem_uid(), bean.getItem_id());
                if (listener != null) {
                    listener.onComplete(platform, i, hashMap);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Error and cancel are both passed on to the caller and also toasted, so the user
                // sees a message for every outcome.
                if (listener != null) {
                    listener.onError(platform, i, throwable);
                }
                Toast.makeText(App.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                if (throwable != null) {
                    Logger.e("aaaaaa", "share error: " + throwable.getMessage());
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null) {
                    listener.onCancel(platform, i);
                }
                Toast.makeText(App.getContext(), "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
        oks.show(App.getContext());
    }

    /**
     * Positional version of shareLocalImage with no listener.
     */
    @Deprecated
    public static void shareLocalImage(final Context context, final String platform, final String tittle, final String text, final String imagePath, final String url) {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        if (!TextUtils.isEmpty(platform)) {
            oks.setPlatform(platform);
        }
        oks.setSilent(false);
        // 分享标题
        oks.setTitle(tittle);
        oks.setTitleUrl(url);

        if (!TextUtils.isEmpty(text)) {
            oks.setText(text);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            oks.setImagePath(imagePath);
        }

        oks.setUrl(url);
        oks.setSite(tittle);
        oks.setSiteUrl(url);

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(App.getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                // Reports with three empty strings, so the request goes out with all parameters
                // null and no event is posted.
                shareTaskDoneToServer("", "", "");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Toast.makeText(App.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                if (throwable != null) {
                    Logger.e("aaaaaa", "share error: " + throwable.getMessage());
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(App.getContext(), "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
        oks.show(App.getContext());
    }

    /**
     * @param weiboText 微博的分享内容
     */
    public static void SDKShare(final Context context, final String tittle, final String text, final String weiboText, final String imageUrl, final String url){
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(tittle);
        oks.setTitleUrl(url);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String shareName = platform.getName();
                if (SinaWeibo.NAME.equals(shareName)) {
                    paramsToShare.setText(weiboText);
                } else {
                    paramsToShare.setText(text);
                }
            }
        });
        oks.setImageUrl(imageUrl);
        oks.setUrl(url);
        oks.setSite(tittle);
        oks.setSiteUrl(url);
        Logger.d("share", "share" + tittle + " " + text + " " + imageUrl + " " + url);
        oks.show(context);

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Logger.d("aaaaaa", "shareUtils onComplete");
                String shareName = platform.getName();
                if(SinaWeibo.NAME.equals(shareName)) {
                    // Reads the account details ShareSDK keeps for the platform and records the
                    // user as logged in with that name and avatar.
                    PlatformDb db = platform.getDb();//获取平台数据DB
                    //通过DB获取各种数据
                    String userName = db.getUserName();
                    String userAvatar = db.getUserIcon();

                    AppUtil.setLogin(true);
                    AppUtil.setUserName(userName);
                    AppUtil.setUserIcon(userAvatar);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.d("aaaaaa", throwable.getMessage() + " name: " + platform.getName());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.d("aaaaaa", "onCancel");
            }
        });
    }

    /**
     * 分享成功，上報服務器
     */
    public static void shareTaskDoneToServer(String shareType, String sharedUid, String shareID) {
        Logger.i(TAG, "shareTaskDoneToServer, shareType = " + shareType + ", shareUID = " + sharedUid + ", shareID = " + shareID);
        if (!TextUtils.isEmpty(shareID)) {
            if ("live".equals(shareType)) {
                shareType = "1";
            } else if ("29s_playback".equals(shareType)) {
                shareType = "2";
            }
        }
        if (TextUtils.isEmpty(shareID) || TextUtils.isEmpty(shareType) || TextUtils.isEmpty(sharedUid)) {
            shareID = null;
            shareType = null;
            sharedUid = null;
        }

        // True only when all three values passed the emptiness check above.
        final boolean needNotify = sharedUid != null;

        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.shareTaskDone)
                .addParam("type", shareType)
                .addParam("item_uid", sharedUid)
                .addParam("item_id", (shareID)).build().post(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg, int idx) {
                notifyUpdateCharmValue(idx, needNotify);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failure code goes through the same check, so any failure other than 500 can
                // still trigger the event.
                notifyUpdateCharmValue(errCode, needNotify);
            }
        });
    }

    /**
     * Posts the EventBus message only when the code is not 500 and the report carried a uid. For
     * example, (0, true) posts the message, while (500, true) and (0, false) post nothing.
     */
    private static void notifyUpdateCharmValue(int errCode, boolean needNotify) {
        if (500 != errCode && needNotify) {
            EventBus.getDefault().post(new EventCodes.EventMessage<String>(146, ""));
        }
    }

}
