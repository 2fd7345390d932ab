/*
 * Header view that shows the latest system announcement and the latest prize notice as two rows
 * built by NewsItemBinder. Construction inflates the rows hidden, then queries SYSTEM conversation
 * history for the announcement and, whatever that returns, queries it again for the prize notice.
 * Only the prize-notice callbacks decide whether the divider and container appear and report 0 or
 * 1 to the listener. Stored unread counts come from shared preferences and are reset to 0 when a
 * query returns no messages.
 */
package com.soltarix.mktv.news.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.live.im.MessageParser;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.news.NewActivity;
import com.soltarix.mktv.rongcloudutils.RongHelper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class NewsNoticeView extends LinearLayout {

    private TextView systemNumView;
    private TextView rewardNumView;
    private LinearLayout container;
    private View systemNoticeView;
    private View rewardNoticeView;
    private View driverView;

    private SharedPreferences preferences;
    private RongHelper rongHelper;
    private NewsItemBinder itemBuilder;
    private NoticeItemClickHandler itemClickHandler;
    private Context context;

    private OnNoticeListener listener;

    /**
     * Loading starts in the constructor, so results delivered before this is called reach no
     * listener.
     */
    public void setOnClickItemListener(OnNoticeListener listener) {
        this.listener = listener;
    }

    public NewsNoticeView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public NewsNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public NewsNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize();
    }

    /**
     * The helper must exist before loading and the rows before any callback binds them, which
     * fixes this order.
     */
    private void initialize() {
        rongHelper = new RongHelper(context);
        initViews();
        loadSystemMessages();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.news_notice_headview, this);
        preferences = AppUtil.getPreferences();

        container = (LinearLayout) ViewUtils.findView(this, R.id.news_linearlayout);
        driverView = ViewUtils.findView(this, R.id.driver_view);
        itemBuilder = new NewsItemBinder(R.layout.news_activity_item_layout, container, context);
        itemClickHandler = new NoticeItemClickHandler();
        // The rows are created with types 0 and 1 and the unread counts stored under news_system
        // and news_reward, defaulting to 0; date and detail stay empty until a query binds them.
        systemNoticeView = itemBuilder.createView(0, itemClickHandler, "", preferences.getInt("news_system", 0), "系统公告", "", "");
        systemNumView = (TextView) systemNoticeView.findViewById(R.id.news_num);
        rewardNoticeView = itemBuilder.createView(1, itemClickHandler, "", preferences.getInt("news_reward", 0), "开奖通知", "", "");
        rewardNumView = (TextView) rewardNoticeView.findViewById(R.id.news_num);

        container.addView(systemNoticeView);
        container.addView(rewardNoticeView);

        // The container stays hidden until the prize-notice query decides whether either row has
        // content.
        container.setVisibility(GONE);
    }

    /**
     * 加载系统消息
     */
    public void loadSystemMessages() {
        // Queries SYSTEM conversation history for the inmail_id target through RongHelper; success
        // and failure both end by starting the prize-notice query.
        rongHelper.getHistoryMessages(Conversation.ConversationType.SYSTEM, "inmail_id", 0, -1, 20, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleSystemMessages((List<Message>) object);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                systemNoticeView.setVisibility(GONE);
                getRemoteHistoryRewardMessages();
            }


            public void handleSystemMessages(List<Message> object) {
                // When the host context is NewActivity, its handler callbacks are removed before
                // the result is used.
                if ( NewsNoticeView.this.context instanceof NewActivity) {
                    ( ( NewActivity ) NewsNoticeView.this.context ).removeHandlerCallbacks();
                }

                if (object != null && object.size() > 0) {

                    // Only the first message in the returned list is shown.
                    Message message = object.get(0);

                    try {
                        // The message content is encoded to bytes, read as JSON, and its content
                        // string is parsed again as a SystemMessage; any exception on the way
                        // hides the row instead of binding it.
                        JSONObject jsonObject = new JSONObject(new String(message.getContent().encode()));
                        String content = jsonObject.getString("content");

                        SystemMessage systemMessage = MessageParser.parse(content, SystemMessage.class).get();

                        // Braces are stripped here rather than converted as in the detail list, so
                        // {Gift} shows as Gift; a push time of 0 gives an empty date.
                        itemBuilder.bindView(systemNoticeView, 0, itemClickHandler, "", preferences.getInt("news_system", 0), "系统公告",
                                systemMessage.getPushTime() == 0 ? "" : DateUtils.formatTime(systemMessage.getPushTime(), "MM月dd日 HH:mm"),
                                systemMessage.getContent() == null ? "" : systemMessage.getContent().replaceAll("\\{|\\}",""));

                        systemNoticeView.setVisibility(VISIBLE);

                    } catch (JSONException e) {
                        systemNoticeView.setVisibility(GONE);
                        e.printStackTrace();
                    } catch (Exception e) {
                        systemNoticeView.setVisibility(GONE);
                        e.printStackTrace();
                    }


                } else {
                    // A null or empty list hides the row and synchronously resets the stored
                    // system unread count to 0.
                    systemNoticeView.setVisibility(GONE);
                    AppUtil.getPreferences().edit().putInt("news_system", 0).commit();
                }
                getRemoteHistoryRewardMessages();
            }
        });
    }

    private void getRemoteHistoryRewardMessages() {
        // Same query against the prize_id target; its callbacks finish the whole load by setting
        // the container state.
        rongHelper.getHistoryMessages(Conversation.ConversationType.SYSTEM, "prize_id", 0, -1, 20, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleRewardMessages((List<Message>) object);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On failure the reward row is hidden and the same both-hidden check as in
                // handleRewardMessages decides the state.
                rewardNoticeView.setVisibility(GONE);
                if (systemNoticeView.getVisibility() == GONE && rewardNoticeView.getVisibility() == GONE) {
                    if (listener != null) {
                        listener.onUnreadStateChanged(0);
                    }
                    driverView.setVisibility(GONE);
                    container.setVisibility(GONE);
                } else {
                    if (listener != null) {
                        listener.onUnreadStateChanged(1);
                    }
                    driverView.setVisibility(VISIBLE);
                    container.setVisibility(VISIBLE);
                }
            }


            public void handleRewardMessages(List<Message> object) {
                if (object != null && object.size() > 0) {
                    Message message = object.get(0);
                    try {
                        JSONObject jsonObject = new JSONObject(new String(message.getContent().encode()));
                        String content = jsonObject.getString("content");

                        SystemMessage rewardMessage = MessageParser.parse(content, SystemMessage.class).get();
                        itemBuilder.bindView(rewardNoticeView, 1, itemClickHandler, "", preferences.getInt("news_reward", 0), "开奖通知",
                                rewardMessage.getPushTime() == 0 ? "" : DateUtils.formatTime(rewardMessage.getPushTime(), "MM月dd日 HH:mm"),
                                rewardMessage.getContent() == null ? "" : rewardMessage.getContent().replaceAll("\\{|\\}",""));

                        rewardNoticeView.setVisibility(VISIBLE);
                    } catch (JSONException e) {
                        rewardNoticeView.setVisibility(GONE);
                        e.printStackTrace();
                    } catch (Exception e) {
                        rewardNoticeView.setVisibility(GONE);
                        e.printStackTrace();
                    }
                } else {
                    rewardNoticeView.setVisibility(GONE);
                    AppUtil.getPreferences().edit().putInt("news_reward", 0).commit();
                }

                // State 0 means both rows are hidden, which also hides the divider and container;
                // state 1 means at least one row shows content, even when its unread count is 0.
                if (systemNoticeView.getVisibility() == GONE && rewardNoticeView.getVisibility() == GONE) {

                    if (listener != null) {
                        listener.onUnreadStateChanged(0);
                    }
                    driverView.setVisibility(GONE);
                    container.setVisibility(GONE);
                } else {
                    if (listener != null) {
                        listener.onUnreadStateChanged(1);
                    }

                    driverView.setVisibility(VISIBLE);
                    container.setVisibility(VISIBLE);
                }

            }
        });
    }


    /**
     * Forwards the row type received from NewsItemBinder, 0 for announcements and 1 for prize
     * notices, to the outer listener if one is set.
     */
    private final class NoticeItemClickHandler implements NewsItemBinder.OnNewsItemClickListener {

        @Override
        public void onItemClick(int position) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }

    public interface OnNoticeListener {
        void onItemClick(int position);

        void onUnreadStateChanged(int state);
    }
}
