// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): hands out the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized void initSDK(Context context) {
        if (!platforms.isEmpty()) {
            return;
        }
        add(new Wechat());
        add(new WechatMoments());
        add(new QQ());
        add(new QZone());
        add(new SinaWeibo());
    }

    private static void add(Platform platform) {
        platforms.put(platform.getName(), platform);
    }

    /** The platform with this NAME, or null for an unknown name. */
    public static synchronized Platform getPlatform(Context context, String name) {
        initSDK(context);
        return platforms.get(name);
    }
}
