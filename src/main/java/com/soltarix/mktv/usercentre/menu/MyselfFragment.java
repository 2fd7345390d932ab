/*
 * Builds the "me" page: a pull-to-refresh list whose header shows the logged-in user and whose
 * rows are menu entries, each of which opens another screen or a web page when tapped. Loading
 * runs as a chain of callbacks: the head view's data callback requests the dynamic web entries,
 * their result rebuilds the menu and asks for the task-award state, that result starts the
 * recharge configuration, and the recharge callbacks then ask for the replay count. Every step
 * edits the shared menuItems list and hands it back to the adapter. EventBus messages, registered
 * for once per instance, update red dots and right-hand titles of single rows between these loads.
 */
package com.soltarix.mktv.usercentre.menu;

import android.Manifest;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ThirdTokenBean;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.PrefUtil;
import com.soltarix.mktv.core.ThirdTokenApi;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.data.RedDotPrefs;
import com.soltarix.mktv.live.LivePrepareActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.recharge.presenter.RechargeContract;
import com.soltarix.mktv.recharge.presenter.RechargePresenter;
import com.soltarix.mktv.setting.SetActivity;
import com.soltarix.mktv.usercentre.LikeVideoListActivity;
import com.soltarix.mktv.usercentre.MyWalletActivity;
import com.soltarix.mktv.usercentre.TaskActivity;
import com.soltarix.mktv.usercentre.backpack.MyBackpackAty;
import com.soltarix.mktv.usercentre.adapter.UserSetAdapter;
import com.soltarix.mktv.usercentre.config.ProductConfigStore;
import com.soltarix.mktv.usercentre.model.AwardAllGet;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.model.TaskRecord;
import com.soltarix.mktv.usercentre.model.TaskWatch;
import com.soltarix.mktv.usercentre.model.UserCenterSetBean;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.usercentre.model.WebDynamicEntry;
import com.soltarix.mktv.usercentre.presenter.MyselfContract;
import com.soltarix.mktv.usercentre.presenter.MyselfPresenter;
import com.soltarix.mktv.usercentre.presenter.TaskContract;
import com.soltarix.mktv.usercentre.presenter.TaskPresenter;
import com.soltarix.mktv.usercentre.presenter.UserCentreContract;
import com.soltarix.mktv.usercentre.presenter.UserPresenter;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;
import com.soltarix.mktv.usercentre.view.MyselfHeadView;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.NoJSHtml5Activity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.soltarix.mktv.view.recyclerview.builder.LayoutBuilders;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我
 */

public class MyselfFragment extends BaseFragment implements View.OnClickListener, RechargeContract.RechargeView, MyselfContract.MyselfView,
    MyselfHeadView.LoadHeadDataListener, PtrHandler {

    /**
     * Cached across view re-creation, so a second onCreateView returns the same inflated tree
     * instead of inflating again.
     */
    private View rootView;
    private XRecyclerView recyclerView;
    private ImageView floatButton;
    /**
     * Kept so onDestroy can cancel the dialog if it is still showing.
     */
    private FloatMenuDialog guideDialog;
    private PtrClassicFrameLayout refreshLayout;
    //适配器
    private UserSetAdapter menuAdapter;
    /**
     * Built once and bound to recyclerView; the null check in initAdapter stops a second binding
     * when the view is created again.
     */
    private LayoutBuilders recyclerAdapter;
    //个人中心头部
    private MyselfHeadView headView;
    //个人中心Presenter
    private MyselfPresenter menuPresenter;
    //任务TaskPresenter
    private TaskPresenter taskPresenter;
    //充值Presenter
    private RechargePresenter rechargePresenter;
    //回放Presenter
    private UserPresenter replayPresenter;
    //个人中心item 数据
    private List<UserCenterSetBean> menuItems = new ArrayList<>();
    //菜单
    private String[] menuTitles = {"任务", "钱包", "背包", "我要开播", "一块玩", "精彩回放", "设置", "我的收益", "我的喜欢", "意见反馈"};

    @Override
    protected void onLazyLoad() {
    }

    /**
     * Runs when the tab becomes visible or hidden; only the visible case does work, and each time
     * it asks for a new feedback unread count.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isFirst) {
        super.onVisibilityChanged(isVisibleToUser, isFirst);
        if (isVisibleToUser) {
            // setStatusBarColor exists only from API 21, so the window changes are skipped on
            // older systems and when the fragment is detached.
            if (getActivity() != null && Build.VERSION.SDK_INT >= 21) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getActivity().getWindow().setStatusBarColor(Color.BLACK);

            }
            requestFeedbackUnread();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates once; on later calls the cached root is returned as is, which is why
        // onViewCreated guards its one-time registrations.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_myself_center, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views must be found first because initRefresh and initAdapter dereference
        // refreshLayout and recyclerView.
        super.onViewCreated(view, savedInstanceState);
        recyclerView = ViewUtils.findView(view, R.id.item_recycle_view);
        floatButton = ViewUtils.findView(view, R.id.float_button_menu);
        floatButton.setOnClickListener(this);
        refreshLayout = ViewUtils.findView(view, R.id.ptr_layout);

        initRefresh();// 初始化刷新

        // The presenter must exist before requestMenu, which silently does nothing while
        // menuPresenter is null.
        menuPresenter = new MyselfPresenter(this);
        initAdapter();
        // headView is only created in initAdapter when a saved user exists, so with no logged-in
        // user the header never loads.
        if (headView != null) {
            headView.loadData();
        }
        requestMenu();
        hideFloatButton();

        // onViewCreated can run again on the same instance with the cached root, and EventBus
        // throws if an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 5.0 以下需要 gone 掉状态栏占位view, 以及增加topMargin at refreshLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the status-bar spacer is hidden and the refresh layout's top margin
            // is cleared, so the content starts at the top of the window.
            ViewUtils.findView(view, R.id.space_view_myself).setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) (refreshLayout.getLayoutParams())).topMargin = 0;
        }

    }

    /**
     * Makes this fragment the refresh handler and installs a TVRefreshHeader both as the visible
     * header and as a UI handler, so it follows pull progress; its inner layout gets colour G4.
     */
    private void initRefresh() {
        refreshLayout.setPtrHandler(this);
        final TVRefreshHeader refreshHeader = new TVRefreshHeader(getContext());
        RelativeLayout headerRlLayout = (RelativeLayout) refreshHeader.findViewById(R.id.header_rl_layout);
        headerRlLayout.setBackgroundColor(getResources().getColor(R.color.G4));
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
    }

    /**
     * Ends the pull-to-refresh animation; called from the not-logged-in branch of onRefreshAll and
     * from both results of the dynamic-entry request.
     */
    public void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh may start only when the list cannot be pulled down further, that is when it is
        // scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull reloads the header (which leads to the menu chain) and, in parallel, the feedback
        // unread count.
        onRefreshAll();
        requestFeedbackUnread();
    }

    //浮游按钮点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_button_menu:
                showGuideDialog();
                break;
        }
    }

    /**
     * The floating button starts hidden in onViewCreated and is hidden again on event 43;
     * showGuideDialog and the dialog's dismiss listener are the other places that change it.
     */
    private void hideFloatButton() {
        floatButton.setVisibility(View.GONE);
    }

    //显示创建教程对话框
    private void showGuideDialog() {

        // A new dialog is made on each tap; the field holds only the latest one for onDestroy.
        guideDialog = new FloatMenuDialog(getContext());
        // On dismiss the button comes back and a preference flag is set to true, recording that
        // the guide was shown.
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                floatButton.setVisibility(View.VISIBLE);
                PrefUtil.putBoolean(App.getContext(), "show_guide_29s_video", true);
            }
        });
        guideDialog.show();
        floatButton.setVisibility(View.GONE);
    }

    //初始化适配器
    private void initAdapter() {
        //recycleview adapter
        if (menuAdapter == null) {
            // The adapter's click listener passes the row's title, id, link, analytics event name
            // and third-party fields straight to onMenuItemClick.
            menuAdapter = new UserSetAdapter(menuItems, R.layout.usercentre_item_relativelayout, new UserSetAdapter.SetItemClickListener() {

                @Override
                public void onClick(String title, int id, String linkUrl, String eventName, String thirdAppid, int isThird) {
                    onMenuItemClick(title, id, linkUrl, eventName, thirdAppid, isThird);
                }
            });
        }

        if (recyclerAdapter == null) {
            recyclerAdapter = new LayoutBuilders.Builder()
                .setLayoutType(LayoutBuilders.LayoutType.LinearLayout)
                .build()
                .bindRecyclerView(recyclerView)
                .bindAdapter(menuAdapter);
        }
        // A hidden load-more footer is attached, so the list shows no paging footer.
        LoadMoreView loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setVisibility(View.GONE);
        recyclerView.setFootView(loadMoreView);

        //头部
        MKUser loadUserInfo = UserSession.loadUserInfo();
        // The header is added only once and only for a saved user; its uid is read at this moment,
        // so a later login needs a new view to show up.
        if (loadUserInfo != null && headView == null) {
            headView = new MyselfHeadView(getContext(), loadUserInfo.getUid(), this);
            headView.setLoadHeadDataListener(this);
            menuAdapter.addHeaderView(headView);
        }
    }

    //请求动态入口菜单
    private void requestMenu() {
        // Asks the presenter for the web entries; the answer arrives in showDynamicEntries or
        // showError.
        if (menuPresenter != null) {
            menuPresenter.loadDynamicEntries();
        }
    }

    /**
     * Clears and refills the shared list in a fixed order: wallet (id 1), then count placeholder
     * rows with id 4, then feedback (id 9), then settings (id 6). With count 2 the list is wallet,
     * 4, 4, feedback, settings; with hasDynamicEntries false no id-4 rows are added whatever count
     * is.
     */
    private List<UserCenterSetBean> buildMenuItems(boolean hasDynamicEntries, int count) {
        // The list is cleared in place, so any adapter holding this same list object sees the
        // change only after setData.
        menuItems.clear();
        //请求角色权限
        if (DataManager.getInstance().loadRoles()) {
        }

        //我的钱包数据
        UserCenterSetBean setBean1 = new UserCenterSetBean();
        setBean1.id = 1;
        setBean1.imgResId = R.drawable.profile_ic_wallet;
        setBean1.title = menuTitles[1];
        menuItems.add(setBean1);

        //动态网页入口
        if (hasDynamicEntries) {
            // Placeholders take the current menuTitles[4], which after a first load is the name of
            // the last entry from the previous load; showDynamicEntries overwrites each title
            // right after this call.
            for (int i = 0; i < count; i++) {
                UserCenterSetBean setBean4 = new UserCenterSetBean();
                setBean4.id = 4;
                setBean4.imgResId = R.drawable.profile_ic_ingots;
                setBean4.title = menuTitles[4];
                menuItems.add(setBean4);
            }
        }

        //意见反馈
        UserCenterSetBean setBean9 = new UserCenterSetBean();
        // The red dot follows the stored unread count: a saved count of 3 shows the dot, 0 or a
        // negative count hides it.
        setBean9.id = 9;
        setBean9.imgResId = R.drawable.feed_back;
        setBean9.rightTitle = "";
        setBean9.title = menuTitles[9];
        //更新意见反馈消息的红点
        if (RedDotPrefs.getInt("unread_num_feed_back") <= 0) {
            setBean9.isShowRedPoint = false;
        } else {
            setBean9.isShowRedPoint = true;
        }
        menuItems.add(setBean9);
        //设置数据
        UserCenterSetBean setBean6 = new UserCenterSetBean();
        setBean6.id = 6;
        setBean6.imgResId = R.drawable.profile_ic_setting;
        setBean6.rightTitle = "";
        setBean6.title = menuTitles[6];
        menuItems.add(setBean6);
        return menuItems;
    }

    /**
     * 是否存在竞猜活动
     */
    private boolean hasGuessItem() {
        // True when any row's title contains the guess-activity word; since id-4 titles come from
        // the server, a web entry named that way makes it true, and the result is passed to the
        // wallet screen.
        for (UserCenterSetBean item : menuItems) {
            if (item != null && !TextUtils.isEmpty(item.title) && item.title.contains("竞猜")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 中心item条目菜单点击事件
     *
     * @param itemTitle
     * @param id
     */
    public void onMenuItemClick(String itemTitle, int id, String linkUrl, String eventName, String thirdAppid, int isThird) {
        // Titles are tested before the id, so an id-4 entry whose name equals one of the fixed
        // titles takes that fixed branch rather than opening its link; rows matching no branch do
        // nothing.
        if (itemTitle.equals(menuTitles[0])) {
            startActivity(TaskActivity.createIntent(getContext()));
        } else if (itemTitle.equals(menuTitles[1])) {
            Analytics.onEvent("personal_wallet");
            startActivity(MyWalletActivity.createIntent(getContext(), 0, hasGuessItem()));
        } else if (itemTitle.equals(menuTitles[2])) {
            startActivity(new Intent(getContext(), MyBackpackAty.class));
        } else if (itemTitle.equals(menuTitles[3])) {
            // Starting a live stream needs camera and microphone; on grant it logs the event and
            // opens the prepare screen, on denial it sends the user to the permission settings.
            PermissionUtil.requestPermissions(getActivity(), 0, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
            }, new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    Analytics.onEvent("personal_start_live");
                    startActivity(LivePrepareActivity.createIntent(getContext()));
                }

                @Override
                public void onDenied() {
                    PermissionUtil.openPermissionSettings(getContext());
                }
            });
        } else if (itemTitle.equals(menuTitles[5])) {
            Analytics.onEvent("personal_replay_video");
        }
        //设置
        else if (itemTitle.equals(menuTitles[6])) {
            startActivity(SetActivity.createIntent(getContext()));
        } else if (itemTitle.equals(menuTitles[8])) {
            Analytics.onEvent("personal_like");
            LikeVideoListActivity.start(getContext());
        } else if (id == 4) {
            // Only links starting with "http" are opened; an empty link or any other scheme
            // returns without logging or opening anything.
            if (TextUtils.isEmpty(linkUrl) || !linkUrl.startsWith("http"))
                return;
            if (!TextUtils.isEmpty(eventName))
                Analytics.onEvent(eventName);
            openThirdLink(thirdAppid, isThird, linkUrl);
        }
        else if (itemTitle.equals(menuTitles[9])) {
            // The feedback row is matched by title only after the id-4 test, so a dynamic entry
            // named like the feedback title opens its link instead.
            FeedbackAPI.openFeedbackActivity();
        }

    }

    /**
     * Two paths: entries marked isThird 1 with a non-empty app id first fetch a token and open the
     * link in NoJSHtml5Activity, while all others open the link directly in TreasureHtml5Activity.
     */
    private void openThirdLink(String thirdAppid, final int isThird, final String linkUrl) {
        Logger.debug("linkdebug", "isThird=" + isThird);
        if (isThird == 1 && !TextUtils.isEmpty(thirdAppid)) {
            LoadingDialog.show(getContext());
            ThirdTokenApi.requestThirdToken(thirdAppid, new ThirdTokenApi.ThirdTokenCallback<ThirdTokenBean>() {
                @Override
                public void onSuccess(ThirdTokenBean thirdTokenBean) {
                    LoadingDialog.dismiss();
                    if (thirdTokenBean != null) {
                        String thirdToken = thirdTokenBean.getThirdToken();
                        if (!TextUtils.isEmpty(thirdToken)) {
                            String tmpLinkUrl;
                            // The token is added as a query parameter: a link with no "?" gets
                            // "?token=" plus the token, and a link that already has a query gets
                            // "&token=" instead. An empty token or null bean opens nothing, though
                            // the loading dialog is still dismissed.
                            if (linkUrl.indexOf("?") == -1) {
                                tmpLinkUrl = linkUrl + "?token=" + thirdToken;
                            } else {
                                tmpLinkUrl = linkUrl + "&token=" + thirdToken;
                            }
                            Logger.debug("linkdebug", "tmpLinkUrl=" + linkUrl);
                            // The token arrives asynchronously; if the fragment has lost its
                            // context by then, no screen is started.
                            if (getContext() != null)
                                startActivity(NoJSHtml5Activity.createIntent(getContext(), "", tmpLinkUrl));
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The loading dialog is dismissed on both outcomes, and a failure shows the
                    // server's message as a toast.
                    LoadingDialog.dismiss();
                    ToastUtil.show(msg);
                }
            });
        } else {
            startActivity(TreasureHtml5Activity.newIntent(getContext(), "", linkUrl));
        }
    }

    private void requestFeedbackUnread() {
        // Errors are ignored, so the stored count and the red dot keep their previous values.
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int count) {
                // The count is saved and event 132 posted on the main thread; this fragment's own
                // handler for 132 then reads the saved count back to set the feedback row's dot.
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 保存未读数量到本地.
                        RedDotPrefs.putInt("unread_num_feed_back", count);
                        // 通知刷新未读红点
                        EventBus.getDefault().post(new EventCodes.EventMessage<>(132, ""));
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public void onRefreshAll() {
        // 如果没有登录
        if (!AppUtil.isLoggedIn()) {
            // Without a login there is nothing to reload, so the pull animation is ended at once.
            finishRefresh();
            return;
        }
        // The header reload leads back to onDataLoaded and so to the menu request, whose result
        // ends the refresh.
        headView.loadData(); // 服务器刷新
    }

    @Override
    public void onDataLoaded() {
        // Each completed header load starts the menu chain again, which also re-runs the award,
        // recharge and replay requests after it.
        requestMenu();
    }

    @Override
    public void showUser(MKUser me) {
    }

    @Override
    public void showRankList(List<RankItemBean> beanList) {
    }

    //动态网页
    @Override
    public void showDynamicEntries(List<WebDynamicEntry> beanList) {
        // Ends any running pull-to-refresh, whatever the result holds.
        finishRefresh();
        if (beanList != null) {
            // Only entries with enable equal to 1 are kept; for example 3 entries of which 2 are
            // enabled give 2 id-4 rows.
            List<WebDynamicEntry> mBeanList = new ArrayList<>();
            for (WebDynamicEntry webDynamicEntry : beanList) {
                if (webDynamicEntry.getEnable() == 1)
                    mBeanList.add(webDynamicEntry);
            }
            // With no enabled entry the menu is rebuilt without id-4 rows and the chain still
            // continues to the task-award request.
            if (mBeanList.size() <= 0) {
                menuItems = buildMenuItems(false, 0);
                menuAdapter.setData(menuItems);
                requestTaskAward();
                return;
            }
            // The id-4 placeholders are interleaved with fixed rows, so they are collected in
            // order into their own list; the j-th enabled entry then fills the j-th placeholder,
            // and both lists have the same length.
            menuItems = buildMenuItems(true, mBeanList.size());
            // 每次请求会修改4的menuItem,需要存储一份。
            List<UserCenterSetBean> $4MenuItems = new ArrayList<>();
            for (UserCenterSetBean menuItem : menuItems) {
                if (menuItem.id == 4)
                    $4MenuItems.add(menuItem);
            }
            for (int j = 0; j < mBeanList.size(); j++) {
                WebDynamicEntry webDynamicEntry = mBeanList.get(j);
                UserCenterSetBean setBean4 = $4MenuItems.get(j);
                setBean4.title = webDynamicEntry.getName();// dynamic entries名称
                setBean4.iconUrl = webDynamicEntry.getIcon();
                setBean4.linkUrl = webDynamicEntry.getUrl();// dynamic entries url
                setBean4.eventName = webDynamicEntry.getEvent_name(); // 埋点信息
                setBean4.isThird = webDynamicEntry.getIsThird();
                setBean4.thirdAppid = webDynamicEntry.getThirdAppid();

                // After the loop menuTitles[4] holds the name of the last enabled entry, which
                // becomes the placeholder title for the next rebuild.
                menuTitles[4] = webDynamicEntry.getName();
            }
            menuAdapter.setData(menuItems);
        }
        // A null list leaves the menu as it was but still continues the chain.
        requestTaskAward();
    }

    @Override
    public void showError(int code, String reason) {
        // On failure the menu keeps its previous rows, the reason is shown as a toast and the
        // chain goes on to the task-award request.
        finishRefresh();
        ToastUtil.show(reason);
        requestTaskAward();
    }

    /**
     * 根据收到的消息更新菜单的红点和右侧标题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<String> event) {
        // Each code updates only rows with a given id and then passes a copy of the list to the
        // adapter; code 51, posted from several branches, is the red-dot refresh message named in
        // the comments.
        int eventCode = event.getCode();
        if (35 == eventCode) {// 任务有可领取的小红点
            // Only the exact string "true" turns on the task row's reward title and dot, and any
            // other data, null included, turns them off; both store the state under "task".
            if ("true".equals(event.getData())) {
                for (UserCenterSetBean menuItem : menuItems) {
                    if (menuItem.id == 0) {
                        menuItem.rightTitle = "有奖励未领取";
                        menuItem.isShowRedPoint = true;
                        RedDotPrefs.putBoolean("task", true);
                        // 小红点反映在我的页签上
                        EventBus.getDefault().post(new EventCodes.EventMessage<>(51, ""));// refresh dot
                    }
                }

            } else {
                for (UserCenterSetBean menuItem : menuItems) {
                    if (menuItem.id == 0) {
                        menuItem.rightTitle = "";
                        menuItem.isShowRedPoint = false;
                        RedDotPrefs.putBoolean("task", false);
                        EventBus.getDefault().post(new EventCodes.EventMessage<>(51, ""));// refresh dot
                    }
                }
            }
            menuAdapter.setData(new ArrayList<>(menuItems));
        } else if (50 == eventCode) {
            // Re-applies the stored product config to the wallet row's right title, as
            // onGivenConfig does with fresh data.
            updateGivenTitle(ProductConfigStore.loadProductConfig());
        } else if (110 == eventCode) {
            // The income row's dot is on when either the cash or the income record flag is set,
            // and the combined state is stored under "income".
            for (UserCenterSetBean menuItem : menuItems) {
                if (menuItem.id == 7) {
                    if (RedDotPrefs.getBoolean("cash_record") || RedDotPrefs.getBoolean("income_record")) {
                        menuItem.isShowRedPoint = true;
                        RedDotPrefs.putBoolean("income", true);
                    } else {
                        menuItem.isShowRedPoint = false;
                        RedDotPrefs.putBoolean("income", false);
                    }
                    EventBus.getDefault().post(new EventCodes.EventMessage<>(51, ""));// refresh dot
                }

            }
            menuAdapter.setData(new ArrayList<>(menuItems));
        } else if (53 == eventCode) {
            // The event's data string becomes the replay row's right title as is.
            for (UserCenterSetBean menuItem : menuItems) {
                if (menuItem.id == 5) {
                    menuItem.rightTitle = event.getData();
                }
            }
            menuAdapter.setData(new ArrayList<>(menuItems));
        } else if (132 == eventCode) {
            // Only the first feedback row is updated, because the loop breaks after it.
            for (UserCenterSetBean menuItem : menuItems) {
                if (menuItem.id == 9) {
                    if (RedDotPrefs.getInt("unread_num_feed_back") <= 0) {
                        menuItem.isShowRedPoint = false;
                    } else {
                        menuItem.isShowRedPoint = true;
                    }
                    // Each 132 event appends one "." to the row's details, so details grows by one
                    // character per event.
                    menuItem.details = menuItem.details + ".";
                    EventBus.getDefault().post(new EventCodes.EventMessage<>(51, ""));// refresh dot
                    break;
                }
            }
            menuAdapter.setData(new ArrayList<>(menuItems));
        } else if (43 == eventCode) {
            // Event 43 only hides the floating button.
            hideFloatButton();
        }

    }

    // 请求任务奖励领取提示
    private void requestTaskAward() {
        // Only one task presenter is held: any earlier one is detached before it is replaced, and
        // onDestroy detaches the last.
        if (taskPresenter != null) {
            taskPresenter.detach();
        }
        taskPresenter = new TaskPresenter(new TaskContract.TaskView() {
            @Override
            public void showTaskList(List<TaskRecord> beanList) {

            }

            @Override
            public void showAwardAllGet(AwardAllGet awardAllGet) {
                // When an award can be received the task row gets its title and dot; otherwise
                // only the stored "task" flag is cleared and the dot refresh posted.
                if (awardAllGet.isHasReceive()) {
                    for (UserCenterSetBean setBean : menuItems) {
                        if (setBean.id == 0) {
                            setBean.rightTitle = "有奖励未领取";
                            setBean.isShowRedPoint = true;
                            RedDotPrefs.putBoolean("task", true);
                            EventBus.getDefault().post(new EventCodes.EventMessage<>(51, ""));
                        }
                        menuAdapter.setData(new ArrayList<>(menuItems));
                    }
                } else {
                    RedDotPrefs.putBoolean("task", false);
                    EventBus.getDefault().post(new EventCodes.EventMessage<>(51, ""));
                }
                // Success and error both move on to the recharge config, so a failed award request
                // does not stop the chain.
                loadRechargeConfig();
            }

            @Override
            public void showTaskWatch(TaskWatch watchTimes) {

            }

            @Override
            public void showError(int code, String reason) {
                loadRechargeConfig();
            }
        });
        taskPresenter.loadAwardAll();
    }

    //请求首次充值
    public void loadRechargeConfig() {
        //加载充值配置
        if (rechargePresenter != null) {
            // An earlier recharge presenter is detached before a new one is made and started; its
            // results come back through the RechargeView callbacks of this fragment.
            rechargePresenter.detach();
        }
        rechargePresenter = new RechargePresenter(this);
        rechargePresenter.start();
    }

    @Override
    public void onGivenConfig(ProductModel.GivenConfigBean bean) {
        //充值有礼，首充有礼
        updateGivenTitle(bean);
        //请求精彩回放的总数
        loadReplayCount();
    }

    /**
     * Picks the wallet row's right title. With no config or no saved user it is empty;
     * first-recharge text needs firstGiven 1 and a user with recharged 0; otherwise commonGiven 1
     * gives the recharge-gift text. For example firstGiven 1, recharged 1 and commonGiven 1 gives
     * the recharge-gift text.
     */
    private void updateGivenTitle(ProductModel.GivenConfigBean bean) {
        MKUser loadUserInfo = UserSession.loadUserInfo();
        if (bean == null || loadUserInfo == null) {
            for (UserCenterSetBean menuItem : menuItems) {
                if (menuItem.id == 1) {
                    menuItem.rightTitle = "";
                }
            }
        } else {//充值，校正title
            if (bean.getFirstGiven() == 1 && loadUserInfo.getRecharged() == 0) {
                for (UserCenterSetBean menuItem : menuItems) {
                    if (menuItem.id == 1) {
                        menuItem.rightTitle = "首充有礼";
                    }
                }
            } else if (bean.getCommonGiven() == 1) {
                for (UserCenterSetBean menuItem : menuItems) {
                    if (menuItem.id == 1) {
                        menuItem.rightTitle = "充值有礼";
                    }
                }
            } else {
                for (UserCenterSetBean menuItem : menuItems) {
                    if (menuItem.id == 1) {
                        menuItem.rightTitle = "";
                    }
                }
            }
        }
        // Every branch ends here, so the settings dot check and the adapter update follow each
        // title change.
        refreshUpdateRedPoint();
    }

    private void refreshUpdateRedPoint() {
        // The settings dot is only switched on when the "system_update" preference is true, and it
        // is never switched off here.
        for (UserCenterSetBean menuItem : menuItems) {
            if (menuItem.id == 6 && PrefUtil.getBoolean(App.getContext(), "system_update")) {
                menuItem.isShowRedPoint = true;
            }
        }
        // The adapter gets a copy of the list, so later changes to menuItems show only after the
        // next setData.
        menuAdapter.setData(new ArrayList<>(menuItems));
    }

    @Override
    public void onChargeProducts(List<ChargeProduct> chargeProductList) {

    }

    @Override
    public void onHelmets(List<UserHelmet> helmetList) {

    }

    @Override
    public void onRechargeDone(String text) {
        // A finished recharge also refreshes the replay count, as onGivenConfig does.
        loadReplayCount();
    }

    private void loadReplayCount() {
        // The old replay presenter is detached first; of the view callbacks only showTotalNumber
        // does anything, writing the total as the replay row's right title, for example 12 becomes
        // "12".
        if (replayPresenter != null) {
            replayPresenter.detach();
        }
        replayPresenter = new UserPresenter(new UserCentreContract.View2() {
            @Override
            public void showFeeds(List<FeedModel> feeds, boolean enableLoadMore, int totalCount) {

            }

            @Override
            public void showUser(SimpleUser user) {

            }

            @Override
            public void updateFollowStatus(int position, int followStatus) {

            }

            @Override
            public void showError(int code, String reason) {

            }

            @Override
            public void showTotalNumber(int totalNumber) {
                //更新精彩回放总数
                for (UserCenterSetBean menuItem : menuItems) {
                    if (menuItem.id == 5) {
                        menuItem.rightTitle = totalNumber + "";
                    }
                }
                menuAdapter.setData(new ArrayList<>(menuItems));
            }

            @Override
            public void showReplays(ReplayModel replayModel, boolean enableLoadMore) {

            }
        });
        // Without a saved user no request is sent and the replay title stays as it was.
        MKUser loadUserInfo = UserSession.loadUserInfo();
        if (loadUserInfo != null)
            replayPresenter.loadReplays(loadUserInfo.getUid(), 0, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown unregisters from EventBus, then detaches and nulls all four presenters so their
        // pending callbacks are not kept by this fragment.
        PermissionUtil.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //除去界面个人中心菜单presenter
        if (this.menuPresenter != null) {
            this.menuPresenter.detach();
            this.menuPresenter = null;
        }
        //除去任务taskPresenter
        if (this.taskPresenter != null) {
            this.taskPresenter.detach();
            this.taskPresenter = null;
        }
        //除去首充presenter
        if (this.rechargePresenter != null) {
            this.rechargePresenter.detach();
            this.rechargePresenter = null;
        }
        //除去回放presenter
        if (this.replayPresenter != null) {
            this.replayPresenter.detach();
            this.replayPresenter = null;
        }
        //头部清除
        if (headView != null) {
            // The header is told to detach but stays referenced by the adapter.
            this.headView.onDetach();
        }
        // 漂浮菜单
        if (this.guideDialog != null) {
            // Cancels the guide dialog if one was made; this runs its dismiss listener's work only
            // as far as the dialog framework fires it on cancel.
            this.guideDialog.cancel();
            guideDialog = null;
        }
    }
}
