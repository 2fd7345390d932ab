/*
 * Turns incoming system messages into an in-app popup over the top activity, a system
 * notification, or nothing, and opens the screen a message points to. dispatch bumps unread
 * counters for some message types, then handleAttachment chooses the route from the attachment
 * type, the push type, the login state and whether popups are allowed right now. Popups start
 * their target on click, and some short-video targets first call an API and fall back to the
 * anchor's user centre when it fails. Notifications instead attach the message as an extra on a
 * splash-screen intent, while jumpProcess opens the matching screen directly for a given message.
 * Unread counters and the cash red-dot flag live in shared preferences, and each change is
 * announced on the EventBus.
 */
package com.soltarix.mktv.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.PopupWindow;

import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.cash.CashDetailActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.IdGenerator;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.data.RedDotPrefs;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.news.NewsActivity;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.question.game.data.QuestionDataManager;
import com.soltarix.mktv.question.liveplay.view.LiveQuestionPlayerActivity;
import com.soltarix.mktv.shortvideo.SelectTopicDramaActivity;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;
import com.soltarix.mktv.usercentre.MyWalletActivity;
import com.soltarix.mktv.usercentre.TaskActivity;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.view.HomeMessagePopup;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * One lazily created instance, reached through getInstance, holds the preferences handle that the
 * unread counters read from.
 */
public class SystemMessageNotifier {

    private static SystemMessageNotifier instance;

    /**
     * Captured once in the constructor and used only for reads; the counter writes fetch
     * AppUtil.getPrefs() again at write time.
     */
    private SharedPreferences prefs;

    private SystemMessageNotifier() {
        this.prefs = AppUtil.getPrefs();
    }

    /**
     * The first call builds the instance and every later call returns that same object.
     */
    public static SystemMessageNotifier getInstance() {
        if (instance == null) {
            instance = new SystemMessageNotifier();
        }
        return instance;
    }

    /**
     * Types 1 and 2 bump an unread counter before routing, and types 0 and 3 only route. Any other
     * type is dropped with no counter change, popup or notification. For example, type 2 with
     * news_reward at 4 stores 5, posts the count event, then calls handleAttachment.
     */
    public void dispatch(Context context, SystemMessage msg) {
        switch (msg.getType()) {
            case 0:
                handleAttachment(context, msg);
                break;
            case 1:
                countSystemNews();
                handleAttachment(context, msg);
                break;
            case 2:
                countRewardNews();
                handleAttachment(context, msg);
                break;
            case 3:
                handleAttachment(context, msg);
                break;
            default:
                break;
        }
    }

    /**
     * A read-increment-write on news_system. apply() updates the in-memory preferences at once and
     * writes to disk later, so the next read already sees the new value. The empty-payload event
     * tells listeners to re-read the counts.
     */
    private void countSystemNews() {
        int rewardCount = prefs.getInt("news_system", 0);
        AppUtil.getPrefs().edit().putInt("news_system", (rewardCount + 1)).apply();
        EventBus.getDefault().post(new EventCodes.EventMessage<>(EventCodes.NEWS_COUNT_CHANGED, ""));
    }

    /**
     * The same read-increment-write as the system counter, applied to news_reward.
     */
    private void countRewardNews() {
        int rewardCount = prefs.getInt("news_reward", 0);
        AppUtil.getPrefs().edit().putInt("news_reward", (rewardCount + 1)).apply();
        EventBus.getDefault().post(new EventCodes.EventMessage<>(EventCodes.NEWS_COUNT_CHANGED, ""));
    }

    private void handleAttachment(Context context, SystemMessage msg) {
        // A push type of 0 produces nothing at all. In the branches below, push type 1 blocks the
        // popup path and push type 2 blocks the notification path.
        if (msg.getPushType() != 0) {
            int attachmentType = msg.getAttachmentType();
            // The cash red dot is set and event 110 is posted before any routing, so this happens
            // whether a popup, a notification or neither follows.
            if (attachmentType == 5) {
                RedDotPrefs.putBoolean("cash_record", true);
                EventBus.getDefault().post(new EventCodes.EventMessage<>(110, ""));
            }
            SystemMessage.AttachmentBean urlBean = msg.getAttachment();
            // May be null when no activity is on top. Only attachment types 2 and 6 test it, and
            // they fall back to a notification when it is null.
            Activity behindActivity = App.getTopActivity();

            switch (attachmentType) {
                // A plain text message: the popup has no target intent, and the notification
                // carries no message, so tapping it only opens the splash screen.
                case 0:
                    if (isPopupAllowed()) {
                        if (msg.getPushType() != 1)
                            showPopup(behindActivity, msg.getAvatar(), msg.getTitle(), msg.getContent(), msg.getPushTime(), null, msg);
                    } else {
                        if (msg.getPushType() != 2)
                            notifyWithText(context, msg.getTitle(), msg.getContent());
                    }
                    break;

                // Web page target. The popup needs a logged-in user; a logged-out user gets a
                // notification even in the foreground, whatever the push type.
                case 1:
                    if (isPopupAllowed()) {
                        if (UserSession.isMkLogin()) {
                            if (msg.getPushType() != 1) {
                                Intent intent = TreasureHtml5Activity.newIntent(behindActivity, msg.getTitle(), urlBean.getUrl());
                                showPopup(behindActivity, urlBean.getPhotoUrl(), msg.getTitle(), msg.getContent(), msg.getPushTime(), intent, msg);
                            }
                        } else {
                            notifyWithMessage(context, msg.getTitle(), msg.getContent(), msg);
                        }
                    } else {
                        if (msg.getPushType() != 2) {
                            notifyWithMessage(context, msg.getTitle(), msg.getContent(), msg);
                        }
                    }
                    break;

                // Types 2 to 8 share the same gate of popup permission and then login. Each type
                // builds its own target intent inside one try block, and any exception there
                // becomes a toast instead of a crash.
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    if (isPopupAllowed()) {
                        if (UserSession.isMkLogin()) {
                            try {
                                if (attachmentType == 2) {
                                    if (behindActivity == null) {
                                        notifyWithMessage(context, msg.getTitle(), msg.getContent(), msg);
                                    } else {
                                        if (msg.getPushType() != 1) {
                                            // Type 2 shows a popup only when the message avatar is
                                            // non-empty, although the icon it shows is the
                                            // attachment photo URL. With an empty avatar nothing
                                            // is shown.
                                            if (!TextUtils.isEmpty(msg.getAvatar())) {
                                                    Intent intent = LivePlayerActivity.createIntent(behindActivity, urlBean.getStreamId(), urlBean.getUid());
                                                    showPopup(behindActivity, urlBean.getPhotoUrl(), msg.getTitle(), msg.getContent(), msg.getPushTime(), intent, msg);
                                            }
                                        }
                                    }

                                } else if (attachmentType == 3) {
                                    if (msg.getPushType() != 1) {
                                        // Playback target, built from the attachment's stream id
                                        // and uid in the same way as the live-player intent.
                                        Intent intent = PlayBackActivity.createIntent(behindActivity, urlBean.getStreamId(), urlBean.getUid());
                                        showPopup(behindActivity, msg.getAvatar(), msg.getTitle(), msg.getContent(), msg.getPushTime(), intent, msg);
                                    }
                                } else if (attachmentType == 4) {
                                    if (msg.getPushType() != 1) {
                                        // Type 4 pops up with no target, so a click only dismisses
                                        // the popup.
                                        showPopup(behindActivity, msg.getAvatar(), msg.getTitle(), msg.getContent(), msg.getPushTime(), null, msg);
                                    }
                                } else if (attachmentType == 5) {
                                    if (msg.getPushType() != 1) {
                                        Intent intent = CashDetailActivity.newIntent(behindActivity);
                                        showPopup(behindActivity, msg.getAvatar(), msg.getTitle(), msg.getContent(), msg.getPushTime(), intent, msg);
                                    }
                                } else if (attachmentType == 6) {
                                    if (behindActivity == null) {
                                        notifyWithMessage(context, msg.getTitle(), msg.getContent(), msg);
                                    } else {
                                        if (msg.getPushType() != 1) {
                                            // Uses the attachment photo when present and falls
                                            // back to the message avatar when it is empty.
                                            String photoUrl = msg.getAttachment().getPhotoUrl();
                                            if (TextUtils.isEmpty(photoUrl)) {
                                                photoUrl = msg.getAvatar();
                                            }
                                            Intent intent = LivePlayerActivity.createIntent(behindActivity, urlBean.getStreamId(), urlBean.getUid());
                                            showPopup(behindActivity, photoUrl, msg.getTitle(), msg.getContent(), msg.getPushTime(), intent, msg);
                                        }
                                    }
                                } else if (attachmentType == 7) {
                                    if (msg.getPushType() != 1) {
                                        // This intent is built, but the popup click handler
                                        // ignores it for type 7 and makes a short-video API
                                        // request instead.
                                        Intent intent = ShortVideoPlayActivity.createIntent(behindActivity, urlBean.getStreamId(), urlBean.getUid(), "notification");
                                        showPopup(behindActivity, msg.getAttachment().getPhotoUrl(), msg.getTitle(), msg.getContent(), msg.getPushTime(), intent, msg);
                                    }
                                } else if (attachmentType == 8) {
                                    if (msg.getPushType() != 1) {
                                        Intent intent = NewsActivity.createIntent(behindActivity);
                                        showPopup(behindActivity, msg.getAvatar(), msg.getTitle(), msg.getContent(), msg.getPushTime(), intent, msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showShort(App.getContext().getResources().getString(R.string.crash_tips));
                            }
                        } else {
                            // A logged-out user gets a notification instead of a popup. Type 5
                            // sends an empty body, so only the title shows.
                            if (attachmentType == 5) {
                                notifyWithMessage(context, msg.getTitle(), "", msg);
                            } else {
                                notifyWithMessage(context, msg.getTitle(), msg.getContent(), msg);
                            }
                        }
                    } else {
                        // Outside the popup window only a notification is possible, and push type
                        // 2 suppresses it.
                        if (msg.getPushType() != 2) {
                            if (attachmentType == 5) {
                                notifyWithMessage(context, msg.getTitle(), "", msg);
                            } else {
                                notifyWithMessage(context, msg.getTitle(), msg.getContent(), msg);
                            }
                        }
                    }
                    break;

                case 9:
                    // Type 9 skips both the popup gate and the push-type checks. It becomes a
                    // notification with a fixed title, unless DataManager's flag is set, in which
                    // case only a log line is written.
                    if (DataManager.getInstance().isFlag()) {
                        Logger.info("PushDebug", "主播在直播，屏蔽答题通知");
                    } else {
                        notifyWithMessage(context, "圣者为王", msg.getContent(), msg);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Opens the screen for a message's attachment type directly, ignoring push type and login
     * state. Type 0 and unknown types do nothing. Each branch catches its own exception and shows
     * the crash toast, so one bad message cannot stop the caller.
     */
    public void jumpProcess(Context context, SystemMessage msg) {
        Logger.debug("PushDebug", "jumpProcess haha");
        int attachmentType = msg.getAttachmentType();
        SystemMessage.AttachmentBean urlBean = msg.getAttachment();
        Logger.debug("PushDebug", "jumpProcess attachmentType=" + attachmentType);
        switch (attachmentType) {
            case 1:
                try {
                    context.startActivity(TreasureHtml5Activity.newIntent(context, msg.getTitle(), urlBean.getUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(App.getContext().getResources().getString(R.string.crash_tips));
                }
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
                try {
                    // Types 2 and 6 both open the live player. Type 4 falls into this group but
                    // matches no branch, so it opens nothing.
                    if (attachmentType == 2 || attachmentType == 6) {
                        context.startActivity(LivePlayerActivity.createIntent(context, urlBean.getStreamId(), urlBean.getUid()));


                    } else if (attachmentType == 3) {
                        context.startActivity(PlayBackActivity.createIntent(context, urlBean.getStreamId(), urlBean.getUid()));

                    } else if (attachmentType == 7) {
                        // Video type 0 requests plain short-video details, and type 1 requests a
                        // choice video with an empty chapter id. Any other value does nothing.
                        int type = msg.getAttachment().getVideoType();
                        if (type == 0) {
                            requestShortVideo(context, msg.getAttachment().getStreamId(), msg.getAttachment().getUid());
                        } else if (type == 1) {
                            requestVideoChoice(context, msg.getAttachment().getStreamId(), msg.getAttachment().getUid(), "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(App.getContext().getResources().getString(R.string.crash_tips));
                }
                break;


            case 5:
                try {
                    // Opening the cash detail clears the red dot that handleAttachment set for
                    // type 5 and posts event 110 again so listeners can refresh.
                    RedDotPrefs.putBoolean("cash_record", false);
                    EventBus.getDefault().post(new EventCodes.EventMessage<>(110, ""));
                    context.startActivity(CashDetailActivity.newIntent(context));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(App.getContext().getResources().getString(R.string.crash_tips));
                }
                break;

            case 8:
                try {
                    context.startActivity(NewsActivity.createIntent(context));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(App.getContext().getResources().getString(R.string.crash_tips));
                }
                break;

            case 9:
                try {
                    LiveQuestionPlayerActivity.start(context, msg.getAttachment().getStreamId(), msg.getAttachment().getChatRoomId());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(App.getContext().getResources().getString(R.string.crash_tips));
                }
                break;

            case 100:
                try {
                    // Type 100 takes the target from the full URL string instead of the attachment
                    // fields.
                    handleUriLink(context, msg.getTotalUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(App.getContext().getResources().getString(R.string.crash_tips));
                }
                break;

            default:
                break;
        }
    }

    private boolean isPopupAllowed() {
        // All three must hold: the app is in the foreground, push popups are enabled, and
        // QuestionDataManager is not paused. If any fails, messages take the notification path.
        return (AppUtil.isAppForeground() && AppUtil.isPushPopupEnabled() && !QuestionDataManager.getInstance().isPaused());
    }

    private void handleUriLink(Context context, String totalUrl) {
        if (!TextUtils.isEmpty(totalUrl)) {
            final Uri uri = Uri.parse(totalUrl);
            if (context == null || uri == null) {
                return;
            }
            String params = uri.getPath();
            if ("/1/".equals(params)) {
                context.startActivity(TaskActivity.createIntent(context));
            } else if ("/2/".equals(params)) {
                Intent intent = new Intent(context, MyWalletActivity.class);
                String walletType = uri.getQueryParameter("type");
                // type 1 selects page 0. type 2, any other value, or a missing parameter all
                // select page 1.
                if ("1".equals(walletType)) {
                    intent.putExtra("pageIndex", 0);
                } else if ("2".equals(walletType)) {
                    intent.putExtra("pageIndex", 1);
                } else {
                    intent.putExtra("pageIndex", 1);
                }
                context.startActivity(intent);
            } else if ("/3/".equals(params)) {
                // Opens the url query parameter as a web page with an empty title, but only when
                // it is non-empty.
                String linkUrrl = uri.getQueryParameter("url");
                Log.e("PushDebug", "linkUrrl=" + linkUrrl);
                if (!TextUtils.isEmpty(linkUrrl)) {
                    context.startActivity(TreasureHtml5Activity.newIntent(context, "", linkUrrl));
                }
            } else if ("/4/".equals(params)) {
                String topicId = uri.getQueryParameter("topic_id");
                String topicTitle = uri.getQueryParameter("topic_title");
                String topicIntro = uri.getQueryParameter("topic_intro");
                // topic_type is parsed before the emptiness checks, so a missing or non-numeric
                // value throws NumberFormatException here. jumpProcess catches it and shows the
                // crash toast.
                int topicType = Integer.valueOf(uri.getQueryParameter("topic_type"));
                if (!(TextUtils.isEmpty(topicId) || TextUtils.isEmpty(topicTitle))) {
                    // topicId must also parse as an int. topicIntro is passed as read and may be
                    // null.
                    context.startActivity(ShortVideoTopic2Activity.createIntent(context, Integer.valueOf(topicId), topicTitle, topicIntro, topicType));
                }
            } else if ("/5/".equals(params)) {
                String topicId = uri.getQueryParameter("topic_id");
                String topicTitle = uri.getQueryParameter("topic_title");
                int topicType = Integer.valueOf(uri.getQueryParameter("topic_type"));
                // topic_type 1 opens drama selection for the topic. Any other value opens
                // recording with a DramaItemBean built from "0", the topic id, the title and "",
                // in mode 1.
                if (topicType == 1) {
                    SelectTopicDramaActivity.start(context, topicId, topicType);
                } else {
                    ShortVideoRecordActivity.start(context, new DramaItemBean("0", topicId, topicTitle, ""), 1);
                }
            }
        }
    }

    /**
     * Shows nothing unless the push day is today or later, DataManager's flag is clear, and the
     * context is still valid. On click the popup is dismissed first; type 7 then requests the
     * short video, and other types start the given intent if there is one.
     */
    private void showPopup(final Context context, String iconUrl, String title, String concent, long pushTime, final Intent intent, final SystemMessage msg) {
        if (isToday(pushTime)) {
            if (DataManager.getInstance().isFlag()) {
                return;
            }
            if (!AppUtil.isContextValid(context)) {
                return;
            }
            PopupWindow messagePopup = HomeMessagePopup.showHomeMessage(context, iconUrl, title, concent, pushTime, intent, new HomeMessagePopup.MessageClickListener() {
                @Override
                public void onMessageClick(PopupWindow popup, Intent i) {
                    if (popup != null) {
                        popup.dismiss();
                        if (msg.getAttachmentType() == 7) {
                            int type = msg.getAttachment().getVideoType();
                            if (type == 0) {
                                requestShortVideo(context, msg.getAttachment().getStreamId(), msg.getAttachment().getUid());
                            } else if (type == 1) {
                                requestVideoChoice(context, msg.getAttachment().getStreamId(), msg.getAttachment().getUid(), "");
                            }
                        } else {
                            if (i != null) {
                                context.startActivity(i);
                            }
                        }
                    }
                }
            });
            if (messagePopup != null) {
                // Dismisses the popup after 4000 ms. new Handler() binds to the calling thread's
                // Looper, so this must run on a thread that has one, such as the main thread.
                new Handler().postDelayed(new PopupDismisser(messagePopup), 4000);
            }
        }
    }

    /**
     * A GET for short-video details by video id and anchor id. Code 0 opens the player in mode 0.
     * Any other code goes through onFail to the anchor's user centre, and a null body opens
     * nothing.
     */
    public void requestShortVideo(final Context context, final String streamId, final int uid) {
        ApiClient client = new ApiClient.RequestBuilder().setUrl(ApiUrls.SHORT_VIDEO_DETAIL).addParam("short_video_id", streamId).addParam("anchor_id", "" + uid).setFullBody(true).build();
        client.get(new ResponseCallback<ResultData<FeedModel>>() {
            @Override
            public void onSuccess(ResultData<FeedModel> data, String message, int requestCode) {
                handleResult(data, message, requestCode);
            }

            // A plain helper on the anonymous callback, not an override, so only onSuccess reaches
            // it.
            public void handleResult(ResultData<FeedModel> data, String message, int requestCode) {
                Logger.debug("MyRcImHandler", "requestVideo success");
                if (data != null) {
                    if (data.getCode() == 0) {
                        Intent i = ShortVideoPlayActivity.createIntent(context, streamId, uid, "notification", 0);
                        context.startActivity(i);
                    } else {
                        onFail(data.getCode(), "");
                    }
                }
            }

            @Override
            public void onFail(int failCode, String reason) {
                context.startActivity(UserCenterActivity.createIntent(context, uid, 0));
            }
        });
    }

    /**
     * Same flow as requestShortVideo, with a choice id added and the player opened in mode 1. Here
     * a null body is also sent to onFail, with code 111, so the user still lands on the user
     * centre.
     */
    public void requestVideoChoice(final Context context, final String streamId, final int uid, String chapterId) {
        ApiClient client = new ApiClient.RequestBuilder().setUrl(ApiUrls.SHORT_VIDEO_CHOICE).addParam("short_video_id", streamId).addParam("anchor_id", "" + uid).addParam("choice_id", chapterId).setFullBody(true).build();
        client.get(new ResponseCallback<ResultData<FeedModel>>() {
            @Override
            public void onSuccess(ResultData<FeedModel> data, String message, int requestCode) {
                handleResult(data, message, requestCode);

            }

            public void handleResult(ResultData<FeedModel> data, String message, int requestCode) {
                if (data != null) {
                    if (data.getCode() == 0) {
                        Intent i = ShortVideoPlayActivity.createIntent(context, streamId, uid, "notification", 1);
                        context.startActivity(i);
                    } else {
                        onFail(data.getCode(), "");
                    }
                } else {
                    onFail(111, "");
                }

            }

            @Override
            public void onFail(int failCode, String reason) {
                context.startActivity(UserCenterActivity.createIntent(context, uid, 0));
            }
        });
    }

    // True when the push day is today or later
    private boolean isToday(long pushTime) {
        // Both days are reduced to yyyy-MM-dd text and parsed back, which drops the time of day. A
        // push from 00:01 today counts, while one from 23:59 yesterday does not.
        String todayStr = DateUtils.formatDate(new Date());
        String targetDay = DateUtils.formatTime(pushTime, "yyyy-MM-dd");
        Date todayDate = DateUtils.parseDate(todayStr);
        return DateUtils.parseDate(targetDay).compareTo(todayDate) >= 0;
    }

    private void notifyWithMessage(Context context, String title, String content, SystemMessage msg) {
        // Every notification, with or without a message, logs the same analytics event.
        Analytics.onEvent("mv_push_notification_total");
        showNotification(buildIntent(context, msg), title, content);
    }

    private void notifyWithText(Context context, String title, String content) {
        Analytics.onEvent("mv_push_notification_total");
        // No message is attached, so tapping opens the splash screen with a null system_im_data
        // extra.
        showNotification(buildIntent(context, null), title, content);
    }

    private Intent buildIntent(Context context, SystemMessage msg) {
        // The message travels as the system_im_data extra. FLAG_ACTIVITY_NEW_TASK lets a
        // non-activity context, such as a receiver, start the activity.
        Intent intent = SplashActivity.createIntent(context);
        intent.putExtra("system_im_data", msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    private void showNotification(Intent intent, String title, String content) {
        // A random id from 1 to 9999888 serves as both the PendingIntent request code and the
        // notification id. Distinct codes stop FLAG_UPDATE_CURRENT from overwriting an earlier
        // notification's extras, and distinct ids stop notifications replacing each other; on a
        // repeated id the newer one replaces the older.
        int id = IdGenerator.randomInt(1, 9999888);
        Logger.info("MyRcImHandler", "createNotification id=" + id);
        PendingIntent pi = PendingIntent.getActivity(App.getContext(), id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Uses the default sound and vibration, and auto-cancel removes the notification once it
        // is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getContext())
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(pi)
                .setAutoCancel(true);

        NotificationManager nm = (NotificationManager) App.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = builder.build();
        nm.notify(id, n);
    }

    /**
     * Dismisses one popup once and then drops its reference, so a repeat run does nothing. If
     * dismiss throws, the error is logged and the reference is cleared anyway.
     */
    private final class PopupDismisser implements Runnable {

        private PopupWindow popup;

        public PopupDismisser(PopupWindow popup) {
            this.popup = popup;
        }

        @Override
        public void run() {
            if (this.popup != null) {
                try {
                    this.popup.dismiss();
                    this.popup = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.popup = null;
                    Logger.error("PopupDebug", e.toString());
                }
            }
        }
    }
}
