/*
 * Shows a message-center screen with two fixed rows, one for system notices and one for prize
 * notices, each previewing a message fetched from the IM client's SYSTEM conversation. onCreate
 * builds both rows hidden inside contentLayout, then clearTopActivity queries the "inmail_id"
 * target; on success or error it calls removeHandlerCallbacks to query "prize_id", and only that
 * second callback chooses between the list and the empty layout. The number shown on each row
 * comes from the "news_system" or "news_reward" preference int. Tapping a row opens
 * NewsDetailActivity, and a NEWS_UPDATE bus event reruns the two-step load.
 */
package com.soltarix.mktv.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.live.im.MessageParser;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.news.view.NewsItemBinder;
import com.soltarix.mktv.rongcloudutils.RongHelper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class NewsActivity extends BaseCompatActivity {

    // 消息列表
    private LinearLayout contentLayout;
    // 没有数据显示
    private LinearLayout emptyLayout;

    /**
     * Inflates rows into contentLayout and rebinds them; it is created in initViews, so both query
     * callbacks depend on initViews having run.
     */
    private NewsItemBinder newsItemView;
    /**
     * One handler serves both rows; the position it receives (0 or 1) picks the detail type in
     * openDetail.
     */
    private ItemClickHandler itemClickListener;
    /**
     * Row at position 0; the prize callback reads its visibility to decide whether anything is
     * shown, so it must be set before that callback runs.
     */
    private View systemItemView = null;
    /**
     * Row at position 1, filled by the prize-notice query.
     */
    private View rewardItemView = null;
    private TextView systemNumView;
    private TextView rewardNumView;
    /**
     * Only the prize query's callbacks hide this, so it stays up until the whole chained load has
     * finished.
     */
    private ProgressBar progressBar;
    /**
     * Holds the per-row counts under "news_system" and "news_reward", read again every time a row
     * is bound.
     */
    private SharedPreferences prefs;
    // 顶部tab
    private TopBarView topBar;
    /**
     * Same object as this, passed to the row binder and to the detail intents.
     */
    private Context context3;
    /**
     * Performs both history queries.
     */
    private RongHelper imClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity);
        context3 = this;
        prefs = AppUtil.getPrefs();
        imClient = new RongHelper(this);

        // Registered before any load so a NEWS_UPDATE posted while this screen exists reruns the
        // load; onDestroy unregisters it.
        registerEventBus();

        initTopBar();
        initViews();

        // Starts the chained load; it must follow initViews because both callbacks use the row
        // views and layouts created there.
        clearTopActivity();
    }

    /**
     * Requests up to 20 messages for the "inmail_id" target starting from 0 and -1, the values
     * NewsDetailActivity treats as its first page, and previews the first result in the system
     * row.
     */
    private void clearTopActivity() {

        //获取会话消息
        imClient.getHistoryMessages(Conversation.ConversationType.SYSTEM, "inmail_id", 0L, -1, 20, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // The callback is untyped, so the result is cast to the Rong message list before
                // handling.
                handleMessages((List<io.rong.imlib.model.Message>) object);
            }

            public void handleMessages(List<io.rong.imlib.model.Message> data) {
                Logger.log("newsdebug", BaseCompatActivity.simpleName + " getRemoteHistoryMessages onSuccess");
                // Only element 0 is previewed; the remaining messages are ignored on this screen.
                if (data != null && data.size() > 0) {
                    MessageContent tempMsg = data.get(0).getContent();
                    try {
                        // The content is encoded to bytes and read back as JSON whose "content"
                        // string holds the SystemMessage JSON; a missing field throws
                        // JSONException and the row is hidden.
                        String message = new String(tempMsg.encode());
                        if (!TextUtils.isEmpty(message)) {
                            JSONObject obj = new JSONObject(message);
                            SystemMessage msg = MessageParser.parse(obj.getString("content"), SystemMessage.class).get();
                            // A pushTime of 0 leaves the date blank, and curly braces are stripped
                            // from the text, e.g. "{Hi}" is shown as "Hi".
                            newsItemView.bindView(systemItemView, 0, itemClickListener, "",
                                    prefs.getInt("news_system", 0),
                                    "系统公告",
                                    msg.getPushTime() == 0 ? "" : DateUtils.format(msg.getPushTime(), "MM月dd日 HH:mm"),
                                    msg.getContent() == null ? "" : msg.getContent().replaceAll("\\{|\\}", ""));
                        } else {
                            // Empty encoded text still shows the row, only with a blank date and
                            // preview.
                            newsItemView.bindView(systemItemView, 0, itemClickListener, "",
                                    prefs.getInt("news_system", 0),
                                    "系统公告",
                                    "",
                                    "");
                        }

                        systemItemView.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        systemItemView.setVisibility(View.GONE);
                        e.printStackTrace();
                    } catch (Exception e) {
                        // Any other exception hides the row in the same way as a JSON failure.
                        systemItemView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    // No history for this target hides the row and resets its stored count to 0,
                    // so later binds show no count.
                    systemItemView.setVisibility(View.GONE);
                    AppUtil.getPrefs().edit().putInt("news_system", 0).commit();
                }

                // Calling it here, after the row's visibility is set, means the prize callback
                // compares settled values for both rows.
                removeHandlerCallbacks();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.log("newsdebug", BaseCompatActivity.simpleName + " getRemoteHistoryMessages onError" + errorCode);
                // On error the row is hidden but the chain still continues, so the spinner is
                // cleared and the empty state decided.
                systemItemView.setVisibility(View.GONE);
                removeHandlerCallbacks();
            }
        });

    }

    /**
     * Second step of the load: the same 20-message query for "prize_id", previewed into the row at
     * position 1, followed by the choice between list and empty layout.
     */
    private void removeHandlerCallbacks() {

        //获取会话消息
        imClient.getHistoryMessages(Conversation.ConversationType.SYSTEM, "prize_id", 0L, -1, 20, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleMessages((List<io.rong.imlib.model.Message>) object);
            }

            public void handleMessages(List<io.rong.imlib.model.Message> data) {
                Logger.log("newsdebug", BaseCompatActivity.simpleName + " getRemoteHistoryRewardMessages onSuccess");

                // Hidden first because this callback is where the chained load ends.
                progressBar.setVisibility(View.GONE);

                if (data != null && data.size() > 0) {
                    MessageContent tempMsg = data.get(0).getContent();
                    try {
                        String message = new String(tempMsg.encode());
                        if (!TextUtils.isEmpty(message)) {
                            JSONObject obj = new JSONObject(message);
                            SystemMessage msg = MessageParser.parse(obj.getString("content"), SystemMessage.class).get();
                            newsItemView.bindView(rewardItemView, 1, itemClickListener, "",
                                    prefs.getInt("news_reward", 0),
                                    "开奖通知",
                                    msg.getPushTime() == 0 ? "" : DateUtils.format(msg.getPushTime(), "MM月dd日 HH:mm"),
                                    msg.getContent() == null ? "" : msg.getContent().replaceAll("\\{|\\}", ""));
                        } else {
                            newsItemView.bindView(rewardItemView, 1, itemClickListener, "",
                                    prefs.getInt("news_reward", 0),
                                    "开奖通知",
                                    "",
                                    "");
                        }

                        rewardItemView.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        rewardItemView.setVisibility(View.GONE);
                        e.printStackTrace();
                    } catch (Exception e) {
                        rewardItemView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    // Same reset as the system row: no prize history hides the row and zeroes
                    // "news_reward".
                    rewardItemView.setVisibility(View.GONE);
                    AppUtil.getPrefs().edit().putInt("news_reward", 0).commit();
                }

                // The empty layout appears only when both rows are hidden; e.g. system history
                // present but no prize history shows the list with just the system row.
                if (systemItemView.getVisibility() == View.GONE && rewardItemView.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.log("newsdebug", BaseCompatActivity.simpleName + " getRemoteHistoryRewardMessages onError" + errorCode);

                // The error path repeats the final visibility choice so the screen leaves the
                // loading state here too.
                progressBar.setVisibility(View.GONE);
                rewardItemView.setVisibility(View.GONE);

                if (systemItemView.getVisibility() == View.GONE && rewardItemView.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Both rows are created once with the stored counts and blank texts, added system first then
     * prize, and the container is hidden until the prize callback decides.
     */
    private void initViews() {

        contentLayout = (LinearLayout) findViewById(R.id.news_linearlayout);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext2().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        // 没有数据的显示
        emptyLayout = (LinearLayout) findViewById(R.id.news_empty_layout);

        newsItemView = new NewsItemBinder(R.layout.news_activity_item_layout, contentLayout, context3);
        itemClickListener = new ItemClickHandler();

        // Position 0 must match openDetail's case 0, which opens the "system" detail.
        systemItemView = newsItemView.createView(0, itemClickListener, "", prefs.getInt("news_system", 0), "系统公告", "", "");
        systemNumView = (TextView) systemItemView.findViewById(R.id.news_num);

        rewardItemView = newsItemView.createView(1, itemClickListener, "", prefs.getInt("news_reward", 0), "开奖通知", "", "");
        rewardNumView = (TextView) rewardItemView.findViewById(R.id.news_num);

        contentLayout.addView(systemItemView);
        contentLayout.addView(rewardItemView);
        // Kept hidden so rows with blank text are not shown before both queries finish.
        contentLayout.setVisibility(View.GONE);

    }

    /**
     * Maps a row position to the detail type string; any position other than 0 or 1 does nothing.
     */
    private void openDetail(int which) {
        switch (which) {
            case 0:
                startActivity(NewsDetailActivity.createIntent(context3, "system"));
                break;
            case 1:
                startActivity(NewsDetailActivity.createIntent(context3, "reward"));
                break;
        }
    }

    private final class ItemClickHandler implements NewsItemBinder.OnNewsItemClickListener {

        @Override
        public void onItemClick(int position) {
            openDetail(position);
        }

    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(TopBarView.MODE_TITLE);
        topBar.setTitle("消息");
    }

    /**
     * Plain intent with no extras, since this screen reads none.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, NewsActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 关闭当前界面
     */
    private void closeActivity() {
        this.finish();
    }

    /**
     * Back finishes the screen directly and consumes the key; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate so bus events stop reaching this screen once
        // destroyed.
        unregisterEventBus();
    }

    @Subscribe
    public void onEventMainThread(final EventCodes.EventMessage<String> event) {
        int _eventType = event.getCode();
        // Only NEWS_UPDATE triggers a reload; NewsDetailActivity posts it from onDestroy after
        // zeroing its count, so returning from a detail screen rebinds both rows, whatever type
        // the event carries.
        if (EventCodes.NEWS_UPDATE == _eventType) {
            clearTopActivity();
        }
    }

}
