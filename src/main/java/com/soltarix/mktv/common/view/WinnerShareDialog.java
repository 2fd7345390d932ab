package com.soltarix.mktv.common.view;

import android.content.Context;

import com.soltarix.mktv.view.ShareDialog;

import java.util.Locale;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

/**
 * Share panel of the quiz game. The shared text depends on the type: 2 invites friends for
 * relive cards, 3 tells the cash won (value in fen), 4 how many players were beaten (value),
 * 5 that a game is on.
 */
public class WinnerShareDialog extends ShareDialog {
    private static final String TITLE = "答题赢奖金";

    private long value;

    public WinnerShareDialog(Context context) {
        super(context);
    }

    public void showWithValue(int type, long value) {
        this.value = value;
        showShare(true, type);
    }

    public void showWithoutValue(boolean withValue, int type) {
        showShare(withValue, type);
    }

    /**
     * Shows the panel; the chosen platform gets the text of the type (with the value only when
     * withValue).
     */
    public void showShare(final boolean withValue, final int type) {
        setShareListener(new ShareListener() {
            @Override
            public void onShare(String platformName) {
                ShareDataBean bean = new ShareDataBean.Builder()
                        .setContext(getContext())
                        .setPlatform(platformName)
                        .setTittle(TITLE)
                        .setText(shareText(withValue, type))
                        .setShare(true)
                        .build();
                ShareUtils.share(bean);
            }
        });
        show();
    }

    private String shareText(boolean withValue, int type) {
        switch (type) {
            case 2:
                return "复活卡免费领，快来和我一起答题赢奖金！";
            case 3:
                return withValue
                        ? String.format(Locale.CHINA, "我在答题中赢得了¥%.2f现金奖励，快来一起答题吧！", value / 100.0)
                        : "我在答题中赢得了现金奖励，快来一起答题吧！";
            case 4:
                return withValue
                        ? String.format(Locale.CHINA, "我在答题中打败了%d人，快来一起答题吧！", value)
                        : "快来和我一起答题赢奖金！";
            default:
                return "答题正在进行中，快来一起答题赢奖金！";
        }
    }
}
