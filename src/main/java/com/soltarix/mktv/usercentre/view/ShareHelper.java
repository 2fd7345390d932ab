/*
 * Builds share data from a SimpleUser for ShareUtils.SDKShare. The title is the nick plus a fixed
 * suffix, and the text falls back to the title when the introduction is empty. The link is the
 * page base followed by the uid.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.text.TextUtils;

import com.soltarix.mktv.usercentre.model.SimpleUser;

import cn.sharesdk.onekeyshare.ShareUtils;

/**
 * Shares a user's page through ShareSDK.
 */
public class ShareHelper {
    private static final String USER_PAGE = "https://h5.mktv.soltarix.com/user?uid=";
    private final Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public void shareUser(SimpleUser user) {
        String title = user.getNick() + "的个人主页";
        String text = TextUtils.isEmpty(user.getIntroduction()) ? title : user.getIntroduction();
        ShareUtils.SDKShare(context, title, text, title + " " + USER_PAGE + user.getUid(), user.getPhoto_url(), USER_PAGE + user.getUid());
    }
}
