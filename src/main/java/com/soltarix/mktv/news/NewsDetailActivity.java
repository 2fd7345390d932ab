/*
 * Shows one kind of SYSTEM-conversation history, system notices or prize notices picked by the
 * "newsType" extra, as a paged list. clearTopActivity queries with the cursor
 * lastSentTime/lastMessageId and pageSize; each non-empty page is parsed into SystemMessage
 * objects, appended to messages, and the cursor moves to the last raw message. Reaching the end of
 * the list calls removeHandlerCallbacks for the next page, while pull-to-refresh resets the cursor
 * to 0 and -1 so the next result replaces the list. On destroy the screen zeroes its stored count
 * and posts NEWS_UPDATE so NewsActivity reloads.
 */
package com.soltarix.mktv.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.view.NewsDetailRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.live.im.MessageParser;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.news.adapter.SystemMessageAdapter;
import com.soltarix.mktv.rongcloudutils.RongHelper;
import com.soltarix.mktv.view.custom.PagingListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 消息详情
 *
 */
public class NewsDetailActivity extends BaseCompatActivity implements PagingListView.OnLoadListener {

    private static final String TAG = NewsDetailActivity.class.getSimpleName();

    // 消息类型
    private String newsType = "system";
    // 列表
    private PagingListView listView;
    // 顶部tab
    private TopBarView topBar;

    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    /**
     * Accumulates every page; cleared only when a page arrives while the cursor is at its reset
     * values 0 and -1.
     */
    private ArrayList<SystemMessage> messages = new ArrayList<>();
    private SystemMessageAdapter adapter;
    /**
     * Maximum number of messages requested per query.
     */
    private int pageSize = 20;
    private RongHelper imClient;
    /**
     * Every query outcome calls refreshComplete on it so the pull header is released.
     */
    private PtrClassicFrameLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.sec_activity_followe);
        imClient = new RongHelper(this);

        Bundle dataBundle = getIntent().getExtras();
        // The type comes from the "newsType" extra that createIntent stores; it selects the query
        // target, title, empty text, message type and stored-count key.
        newsType = dataBundle.getString("newsType");

        messages = new ArrayList<>();
        initTopBar();
        initViews();

        // First page: the cursor still holds 0 and -1 from the field initializers.
        clearTopActivity();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext2().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        // 没有数据的显示
        emptyLayout = (LinearLayout) findViewById(R.id.no_date);
        TextView emptyTextView = (TextView) findViewById(R.id.nodata_tv);
        ImageView emptyIconView = (ImageView) findViewById(R.id.nodata_iv);
        // Empty-state text depends on the type; any other type keeps the layout's own text.
        emptyIconView.setVisibility(View.GONE);
        if ("system".equals(newsType)) {
            emptyTextView.setText("未收到任何系统公告");
        } else if ("reward".equals(newsType)) {
            emptyTextView.setText("未收到任何开奖通知");
        }

        listView = (PagingListView) findViewById(R.id.lv_followe);
        // Invisible rather than gone until a non-empty page has been bound.
        listView.setVisibility(View.INVISIBLE);

        adapter = new SystemMessageAdapter(context);
        listView.setAdapter(adapter);

        // Load-more requests arrive through removeHandlerCallbacks, the OnLoadListener method
        // implemented below.
        listView.setOnLoadListener(this);

        // refresh
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr);

        refreshLayout.setPtrHandler(refreshHandler);

        // header
        NewsDetailRefreshHeader header = new NewsDetailRefreshHeader(context);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }

    /*
     * //////////////////////////////////////////////////////////////// // 刷新处理 //
     */
    private PtrHandler refreshHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
            // Checked against listView rather than the content view passed in, so refresh begins
            // only when the list cannot scroll further up.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
        }

        @Override
        public void onRefreshBegin(final PtrFrameLayout refreshLayout) {

            // Without a login the gesture ends at once and no query is made.
            if (!UserSession.isMkLogin()) {
                refreshLayout.refreshComplete();
                return;
            }

            // After 300 ms the cursor is reset, so the next result counts as a first page and
            // clears the old list before appending.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    lastSentTime = 0;
                    lastMessageId = -1;
                    clearTopActivity();
                }
            }, 300);
        }
    };

    /**
     * Posts the delayed refresh runnable on the thread that created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
        }
    };
    /**
     * Cursor into the history: sent time and id of the last message received, reset to 0 and -1
     * for a fresh load.
     */
    private long lastSentTime = 0;
    private int lastMessageId = -1;

    /**
     * 加载消息列表
     */
    public void clearTopActivity() {

        // The spinner is shown for every load, including load-more and refresh.
        progressBar.setVisibility(View.VISIBLE);

        //获取会话消息
        imClient.getHistoryMessages(Conversation.ConversationType.SYSTEM, getNewsTypeKey(), lastSentTime, lastMessageId, pageSize, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleMessages((List<io.rong.imlib.model.Message>) object);
            }

            public void handleMessages(List<io.rong.imlib.model.Message> data) {

                try {

                    if (data != null && data.size() > 0) {

                        refreshLayout.refreshComplete();

                        progressBar.setVisibility(View.GONE);

                        // Both reset values together mark a first page, so a refresh replaces the
                        // list instead of appending to it.
                        if (lastSentTime == 0 && lastMessageId == -1) {
                            // 第一页
                            messages.clear();
                        }

                        // Messages that fail to parse are dropped, so msgData can be shorter than
                        // data.
                        List<SystemMessage> msgData = convertMessages(data);
                        messages.addAll(msgData);

                        int length = data.size();
                        // The cursor advances from the last raw message, not the last parsed one;
                        // e.g. 20 fetched with 2 unparseable adds 18 items but still moves past
                        // all 20.
                        lastSentTime = data.get(length - 1).getSentTime();
                        lastMessageId = data.get(length - 1).getMessageId();

                        adapter.setData(messages);

                        // Can still be zero when every message of the first page failed to parse.
                        if (messages.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }

                        listView.setVisibility(View.VISIBLE);

                        listView.onLoadComplete();
                    } else {

                        // An empty page ends loading without touching the list, so earlier pages
                        // stay; the empty layout shows only when nothing was ever loaded.
                        progressBar.setVisibility(View.GONE);

                        refreshLayout.refreshComplete();

                        listView.onLoadComplete();

                        if (messages.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    // Any exception from the binding above is logged and otherwise swallowed.
                    Logger.log("newsdebug", "getNewsList Exception=" + e.toString());
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                Logger.log("newsdebug", TAG + " getRemoteHistoryMessages onError" + errorCode);

                // An error ends both the refresh and load-more states and keeps whatever items are
                // already listed.
                refreshLayout.refreshComplete();
                progressBar.setVisibility(View.GONE);

                listView.onLoadComplete();

                if (messages.size() == 0) {
                    // 第一页
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(TopBarView.MODE_TITLE);
        topBar.setTitle(getTitleText());
    }

    /**
     * Stores the type under "newsType", the key onCreate reads; NewsActivity passes "system" or
     * "reward".
     */
    public static Intent createIntent(Context context, String type) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("newsType", type);
        return intent;
    }

    @Override
    public void removeHandlerCallbacks() {

        // Load-more callback: requests the page after the current cursor, appending to the list.
        clearTopActivity();

    }

    /**
     * 将融云消息转换为系统消息
     */
    private List<SystemMessage> convertMessages(List<io.rong.imlib.model.Message> data) {
        // Each message's encoded content is read as JSON whose "content" string becomes a
        // SystemMessage; the type is then set to 1 for system or 2 for reward, and any failure
        // skips only that message.
        List<SystemMessage> msgData = new ArrayList<>();

        for (io.rong.imlib.model.Message msg : data) {
            try {

                SystemMessage tempSystemMsg = MessageParser.parse(new JSONObject(new String(msg.getContent().encode())).getString("content"), SystemMessage.class).get();

                if ("system".equals(newsType)) {
                    tempSystemMsg.setType(1);
                } else if ("reward".equals(newsType)) {
                    tempSystemMsg.setType(2);
                }

                msgData.add(tempSystemMsg);

            } catch (Exception e) {
                Logger.log("newsdebug", e.getMessage());
            }
        }
        return msgData;
    }

    /**
     * Conversation target per type, the same strings NewsActivity queries for its two rows.
     */
    private String getNewsTypeKey() {
        if ("system".equals(newsType)) {
            return "inmail_id";

        } else if ("reward".equals(newsType)) {
            return "prize_id";
        }

        return "";
    }

    /**
     * Preference keys that NewsActivity reads as the per-row counts.
     */
    private String getPrefKey() {
        if ("system".equals(newsType)) {
            return "news_system";

        } else if ("reward".equals(newsType)) {
            return "news_reward";
        }

        return "";
    }

    private String getTitleText() {
        if ("system".equals(newsType)) {
            return "系统公告";

        } else if ("reward".equals(newsType)) {
            return "开奖通知";
        }

        return "";
    }

    /**
     * 返回键关闭当前界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Zeroing the count and then posting NEWS_UPDATE lets NewsActivity, subscribed while it
        // exists, rebind its rows with the cleared count.
        AppUtil.getPrefs().edit().putInt(getPrefKey(), 0).commit();
        EventBus.getDefault().post(new EventCodes.EventMessage<String>(EventCodes.NEWS_UPDATE, newsType));
    }
}
