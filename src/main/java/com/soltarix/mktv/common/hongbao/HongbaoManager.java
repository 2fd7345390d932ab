package com.soltarix.mktv.common.hongbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoOpenBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoPoundBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoSendBean;
import com.soltarix.mktv.common.hongbao.presenter.HongbaoSender;
import com.soltarix.mktv.login.session.UserSession;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Red packets while watching: counts down the watching time of a scene, then shows the packet
 * dialogs (a packet to open, what it held, what a second try added) and remembers the opened
 * packets. Only logged-in users take part.
 */
public class HongbaoManager {
    /** Scene of a live room. */
    public static final String KEY_TYPE = "live";
    /** Scene of a recorded video. */
    public static final String DEFAULT_SCENE = "playback";
    /** Scene of a short video. */
    public static final String SCENE_SHORT_VIDEO = "short_video";

    public interface Callback {
        void onShown();
    }

    public interface PrepareCallback {
        void onReady();
    }

    private static HongbaoManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> opened = new HashSet<>();
    private Runnable countdownTask;
    private AlertDialog dialog;

    public static synchronized HongbaoManager getInstance() {
        if (instance == null) {
            instance = new HongbaoManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return UserSession.isMkLogin();
    }

    /**
     * A user's own videos give no red packets.
     */
    public boolean isExcluded(String anchorId) {
        MKUser user = UserSession.loadUserInfo();
        return user != null && String.valueOf(user.getUid()).equals(anchorId);
    }

    public boolean isOpened(String key) {
        return opened.contains(key);
    }

    /**
     * Calls back once the config's countdown (seconds) has run; a new countdown replaces the old.
     */
    public void showCountdown(HongbaoConfigBean config, String scene, final Callback callback) {
        stopCountdown();
        countdownTask = new Runnable() {
            @Override
            public void run() {
                countdownTask = null;
                callback.onShown();
            }
        };
        handler.postDelayed(countdownTask, Math.max(0, config.getCountdown()) * 1000L);
    }

    public void prepare(HongbaoConfigBean config, String scene, final PrepareCallback callback) {
        showCountdown(config, scene, new Callback() {
            @Override
            public void onShown() {
                callback.onReady();
            }
        });
    }

    /**
     * A packet has come: the dialog offers to open it through the sender.
     */
    public void showHongbao(Activity activity, final HongbaoSender sender, final HongbaoSendBean bean,
                            HongbaoConfigBean config) {
        String title = bean.getTitle() != null ? bean.getTitle() : "送你一个红包";
        showDialog(activity, title, "开红包", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                sender.showHongbao(bean.getId());
            }
        });
    }

    public void handleSend(Activity activity, HongbaoSender sender, HongbaoSendBean bean, HongbaoConfigBean config) {
        showHongbao(activity, sender, bean, config);
    }

    /**
     * The packet is open: shows the amount and offers one more try.
     */
    public void showHongbao(Activity activity, final HongbaoSender sender, final HongbaoOpenBean bean,
                            HongbaoConfigBean config) {
        if (bean.getId() != null) {
            opened.add(bean.getId());
        }
        String text = String.format(Locale.CHINA, "恭喜获得 %.2f 元", bean.getAmount());
        showDialog(activity, text, "再砸一次", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                sender.pound(bean.getId());
            }
        });
    }

    public void handleOpen(Activity activity, HongbaoSender sender, HongbaoOpenBean bean, HongbaoConfigBean config) {
        showHongbao(activity, sender, bean, config);
    }

    public void showHongbao(Activity activity, HongbaoSender sender, HongbaoPoundBean bean) {
        String text = bean.getAmount() > 0
                ? String.format(Locale.CHINA, "又砸中了 %.2f 元", bean.getAmount()) : "这次什么也没砸中";
        showDialog(activity, text, null, null);
    }

    public void handlePound(Activity activity, HongbaoSender sender, HongbaoPoundBean bean) {
        showHongbao(activity, sender, bean);
    }

    private void showDialog(Activity activity, String message, String action, DialogInterface.OnClickListener onAction) {
        dismissDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
                .setNegativeButton("关闭", null);
        if (action != null) {
            builder.setPositiveButton(action, onAction);
        }
        dialog = builder.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void stopCountdown() {
        if (countdownTask != null) {
            handler.removeCallbacks(countdownTask);
            countdownTask = null;
        }
    }

    /**
     * Stops the countdown and closes the dialog; the opened packets stay remembered.
     */
    public void release() {
        stopCountdown();
        dismissDialog();
    }
}
