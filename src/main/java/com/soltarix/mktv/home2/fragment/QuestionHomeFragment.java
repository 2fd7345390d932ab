/*
 * Drives the quiz home screen: it inflates and binds the layout once, asks a QuestionHomePresenter
 * for home data, and renders the result into a live-status panel, gold and cash balances, card
 * counts and an invite button. Loads start from view creation, resume, tab selection, visibility
 * changes, pull-to-refresh and an END_RUNNING broadcast. The isLoading flag lets most of these
 * triggers skip a load while one is outstanding. The presenter answers through
 * onQuestionHomeLoaded or onError, and both clear isLoading and end the refresh animation. While
 * the fragment is resumed, a broadcast receiver turns IN_RUNNING ticks into panel updates and may
 * open the live room once, guarded by hasAutoEntered and loadCount.
 */
package com.soltarix.mktv.home2.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.cash.CashMainActivity;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.WinnerShareDialog;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.comment.OpenNotificationDialog;
import com.soltarix.mktv.home2.model.InviteBean;
import com.soltarix.mktv.home2.model.QuestionHomeBean;
import com.soltarix.mktv.home2.presenter.QuestionHomeContract;
import com.soltarix.mktv.home2.presenter.QuestionHomePresenter;
import com.soltarix.mktv.home2.service.CountdownService;
import com.soltarix.mktv.home2.view.QuestionBannerView;
import com.soltarix.mktv.home2.view.QuestionHomeLiveStatusView;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.question.game.data.QuestionDataManager;
import com.soltarix.mktv.question.liveplay.view.LiveQuestionPlayerActivity;
import com.soltarix.mktv.view.TranslucentHtml5Activity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener, presenter view and pull-to-refresh handler, so the buttons,
 * the presenter and the refresh layout all call back into this one instance and share its fields.
 */
public class QuestionHomeFragment extends BaseFragment implements View.OnClickListener, QuestionHomeContract.View2,PtrHandler {

    private View rootView;
    private TextView goldText;//获得金币
    private TextView cashWithdrawText;//可提现金额
    private ImageView rankImage;
    private ImageView helpImage;
    private Button inviteButton;
    private Button getMoreCardButton;
    private TextView reliveCardText;
    private TextView excludeCardText;
    private ConstraintLayout constraintLayout;
    private QuestionBannerView bannerView;
    private QuestionHomeLiveStatusView liveStatusView;
    private QuestionHomePresenter presenter;
    /**
     * Last data delivered to onQuestionHomeLoaded. It is null before the first response, or when a
     * response carried null, and onClick then refuses every action.
     */
    private QuestionHomeBean homeBean;
    private PtrClassicFrameLayout ptrLayout;
    private View scrollView;

    /**
     * Created lazily on the first card click and reused afterwards, so repeated clicks show the
     * same dialog instance.
     */
    private WinnerShareDialog shareDialog = null;

    /**
     * Must run after bindViews, because it uses ptrLayout. The header's inner layout is set to the
     * transparent colour, and the header is added as a UI handler so it follows pull and refresh
     * progress.
     */
    private void initPtr() {
        ptrLayout.setPtrHandler(this);
        TVRefreshHeader layoutHeader = new TVRefreshHeader(getContext());
        ((RelativeLayout)layoutHeader.findViewById(R.id.header_rl_layout)).setBackgroundColor(App.getContext().getResources().getColor(R.color.transparent));
        ptrLayout.setHeaderView(layoutHeader);
        ptrLayout.addPtrUIHandler(layoutHeader);
    }
    /**
     * Reached from a successful load, an error and the 3-second timer in onRefreshBegin, so
     * refreshComplete can run more than once for a single pull.
     */
    public void finishRefresh() {
        ptrLayout.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks scrollView instead of the content view the library passes in, so a pull only
        // begins when the inner scroll view is already at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadData();//加载数据
        // Ends the refresh animation after 3000 ms even if neither presenter callback has arrived.
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        }, 3000);
    }

    /**
     * Set true only in loadData when the network is up, and cleared by either presenter callback
     * or by a blocked click.
     */
    private boolean isLoading = false;

    private boolean hasAutoEntered = false; // 是否已经自动进入过直播间
    /**
     * Default of 900 until a loaded homeBean supplies its own value. The receiver compares it with
     * the countdown seconds: with 900, a tick of 600 can trigger auto-entry, but a tick of 1200
     * cannot.
     */
    private int preHeatTime = 900; // 预热倒计时锁定时间
    /**
     * Counts successful responses. Both auto-entry paths require it to equal exactly 1, so
     * auto-entry can only follow the first response the fragment receives.
     */
    private int loadCount = 0;      // 请求次数

    private ConstraintSet constraintSet = new ConstraintSet();

    private QuestionHomeLiveStatusView.OnHomeLiveStatusClickListener liveStatusListener = new QuestionHomeLiveStatusView.OnHomeLiveStatusClickListener() {
        @Override
        public void onJoinClick(View view) {
            Analytics.onEvent("home_entrance_hand");
            playLive();
        }

        @Override
        public void onPrepareClick(View view) {
            // Shows the notification prompt only when notifications are off; otherwise the click
            // does nothing.
            if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
                new OpenNotificationDialog(getContext()).show();
            }
        }
    };


    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean isFirstVisible) {
        super.onVisibilityChanged(isVisible, isFirstVisible);
        // The window calls below need a host activity, so nothing happens while the fragment is
        // detached.
        if (getActivity() == null) {return;}

        // setStatusBarColor needs API 21, so on older devices the screen-on flag, the status bar
        // colour and this reload path are all skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isVisible) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 取消屏幕常亮
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
                if (!isLoading) {
                    loadData();
                }
            } else {
                getActivity().getWindow().setStatusBarColor(Color.BLACK);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caches the inflated view, so when the view is created again the same rootView comes back
        // and bindViews and initPtr run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.question_home_fragment, container, false);
            bindViews();
            initPtr();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is built on every view creation, because onDestroyView detaches the old
        // one and sets it to null.
        initPresenter();
        loadData();
        // Guarded because onViewCreated can run more than once on the same instance, and EventBus
        // does not allow registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoading) {
            loadData();
        }
        // Registered here and removed in onPause, so status broadcasts are handled only while the
        // fragment is resumed.
        registerStatusReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterStatusReceiver();
    }

    @Override
    public void onSelected() {
        super.onSelected();
        if (!isLoading) {
            loadData();
        }
    }

    private void bindViews() {
        constraintLayout = (ConstraintLayout) ViewUtils.findView(rootView, R.id.constraint_layout);
        goldText = (TextView) ViewUtils.findView(rootView, R.id.text_mygold);
        cashWithdrawText = (TextView) ViewUtils.findView(rootView, R.id.cash_can_withdraw);
        rankImage = (ImageView) ViewUtils.findView(rootView, R.id.question_rank_img);
        reliveCardText = (TextView) ViewUtils.findView(rootView, R.id.relive_card_tv);
        excludeCardText = (TextView) ViewUtils.findView(rootView, R.id.exclude_card_tv);
        helpImage = (ImageView) ViewUtils.findView(rootView, R.id.question_help_img);
        inviteButton = (Button) ViewUtils.findView(rootView, R.id.invite_input);
        getMoreCardButton = (Button) ViewUtils.findView(rootView, R.id.get_more_card_btn);
        bannerView = (QuestionBannerView) ViewUtils.findView(rootView, R.id.banner);
        ptrLayout = (PtrClassicFrameLayout) ViewUtils.findView(rootView,R.id.ptr_layout);
        scrollView =  ViewUtils.findView(rootView,R.id.scroll_view);
        liveStatusView = (QuestionHomeLiveStatusView) ViewUtils.findView(rootView, R.id.question_home_live_status_view);

        constraintSet.clone(constraintLayout);

        rankImage.setOnClickListener(this);
        goldText.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        getMoreCardButton.setOnClickListener(this);
        cashWithdrawText.setOnClickListener(this);

        ViewUtils.findView(rootView, R.id.cash_click_view).setOnClickListener(this);
        ViewUtils.findView(rootView, R.id.relive_card_click_view).setOnClickListener(this);
        ViewUtils.findView(rootView, R.id.exclude_card_click_view).setOnClickListener(this);

        liveStatusView.setmOnHomeLiveStatusClickListener(liveStatusListener);
    }

    private void initPresenter() {
        presenter = new QuestionHomePresenter(this);
    }

    /**
     * Does nothing when offline, and isLoading is left as it was. The null checks cover calls made
     * before onViewCreated or after onDestroyView, when presenter is null. The banner refreshes
     * together with the home data.
     */
    private void loadData() {
        if (AppUtil.isNetworkAvailable()) {
            isLoading = true;
            if (presenter != null) {
                presenter.loadQuestionHome();
            }
            if (bannerView != null) {
                bannerView.refresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first checks the network and the loaded data. Either failure clears
        // isLoading and shows a toast without opening any screen.
        if (!AppUtil.isNetworkAvailable()) {
            isLoading = false;
            ToastUtil.show("网络不可用");
            return;
        }

        if (homeBean == null) {
            isLoading = false;
            ToastUtil.show("数据错误,刷新后重试");
            return;
        }
        switch (v.getId()) {
            // The gold text, the withdrawable cash text and the cash click area all open the same
            // cash screen.
            case R.id.text_mygold:
            case R.id.cash_can_withdraw:
            case R.id.cash_click_view:
                Analytics.onEvent("home_gain");
                startActivity(CashMainActivity.newIntent(getActivity()));
                break;
            case R.id.invite_input:
                Analytics.onEvent("home_code");
                switchToHomeTab();
                break;
            case R.id.text_income:
                Analytics.onEvent("home_cash");
                startActivity(CashMainActivity.newIntent(getActivity()));
                break;
            case R.id.question_rank_img:
                Analytics.onEvent("home_rankinglist");
                Analytics.onEvent("rankinglist_weeklist");
                Analytics.onEvent("home_DTranking");
                TranslucentHtml5Activity.launch(getActivity(), "", homeBean.getRankListUrl(), 0);
                break;
            case R.id.question_help_img:
                Analytics.onEvent("home_rule");
                // While QuestionDataManager.isRunning is set, the help icon opens the live player
                // with empty stream and chatroom ids instead of the rules page.
                if (QuestionDataManager.isRunning) { //如果直播间正在直播，跳到直播间
                    LiveQuestionPlayerActivity.start(context, "", "");
                } else {
                    startActivity(TreasureHtml5Activity.newIntent(getContext(), "活动规则", homeBean.getActivityUrl()));
                }
                break;
            case R.id.relive_card_click_view:
            case R.id.exclude_card_click_view:
            // Both card click areas and the get-more button open the shared share dialog.
            case R.id.get_more_card_btn:
                Analytics.onEvent("home_card");
                showWinnerShare();
                break;
        }
    }

    public void showWinnerShare() {
        if (shareDialog == null) {
            shareDialog = new WinnerShareDialog(getContext());
        }
        shareDialog.showShare(false, 2);
    }
    /**
     * 首页数据加载完毕
     */
    @Override
    public void onQuestionHomeLoaded(QuestionHomeBean data) {
        finishRefresh();
        // 查看发送通知的前台服务是否还在运行
        if (AppUtil.isServiceRunning(getActivity(), CountdownService.class.getName())) {
            CountdownService.stop(getActivity());
        }
        loadCount++;
        isLoading = false;
        this.homeBean = data;

        if (homeBean != null) {
            // 拉取settings.
            DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
                @Override
                public void accept(SettingBean settingBean) {
                    if (settingBean != null) {
                        settingBean.setShareConfig(homeBean.getShareConfig());
                    }
                }
            });

            preHeatTime = homeBean.getPreHeatTime();

            // The default status set here can be replaced by the live-status branches that follow.
            if (TextUtils.isEmpty(homeBean.getNoActivityText())) {
                liveStatusView.showDefaultStatus();
            } else {
                liveStatusView.showNoActivityText(homeBean.getNoActivityText());
            }

            liveStatusView.setGoldPool(homeBean.getBonus());
            liveStatusView.setPrepareTimeTitle(homeBean.getDateTitle());

            // getTime is in seconds. For example, 2400 shows the prepare status with
            // formatMillis(2,400,000); 600 starts CountdownService with 600 and the bonus and
            // leaves the panel unchanged; 0 or less shows the on-live status.
            if (homeBean.getLiveStatus() == 0) {
                liveStatusView.showDefaultStatus();
            } else if (homeBean.getTime() > 1800) {  // > 30min
                liveStatusView.showPrepareStatus();
                liveStatusView.setPrepareTimeValue(NumberUtil.formatMillis(homeBean.getTime() * 1000));
            } else if (homeBean.getTime() > 0) {// <= 30min && > 0
                CountdownService.start(getActivity(), homeBean.getTime(), homeBean.getBonus());
            } else {
                liveStatusView.showOnliveStatus();
                liveStatusView.setOnliveTimeTitle(getString(R.string.in_progress));
                liveStatusView.setOnliveTimeValue("");
                // Auto-entry from a response happens only on the first successful load and only if
                // no earlier auto-entry took place.
                if (!hasAutoEntered && loadCount == 1) {
                    Analytics.onEvent("home_entrance_auto");
                    playLive();
                    hasAutoEntered = true;
                }
            }
            if (homeBean.getUser() != null) {
                QuestionHomeBean.UserBean user = homeBean.getUser();
                // Amounts are stored in hundredths. A bonus of 1234 becomes 12.34 before it is
                // formatted with the decimal2 resource, while 0 is shown as a plain "0".
                if (user.getGetBonus() == 0) {
                    goldText.setText("0");
                } else {
                    String reward = String.format(context.getResources().getString(R.string.decimal2), (double) user.getGetBonus()/ 100);
                    goldText.setText(reward);
                }

                if (user.getAvailableMoney() == 0) {
                    cashWithdrawText.setText("0");
                } else {
                    String reward = String.format(getString(R.string.decimal2), (double) user.getAvailableMoney() / 100);
                    cashWithdrawText.setText(reward);
                }

                reliveCardText.setText(formatCountText(getString(R.string.have_card_num), "" + user.getResurrectionCardNum()));
                excludeCardText.setText(formatCountText(getString(R.string.have_card_num), "" + user.getExcludeCardNum()));

                // A status of 0 hides the invite button. Any other value shows it.
                if (user.getInvitationCodeStatus() == 0) {
                    inviteButton.setVisibility(View.GONE);
                } else {
                    inviteButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            liveStatusView.showDefaultStatus();
        }
    }

    /**
     * 进入直播间
     */
    private void playLive() {
        // Does nothing until home data is present, since the stream and chatroom ids come from
        // homeBean.
        if (homeBean != null) {
            LiveQuestionPlayerActivity.start(context, homeBean.getStreamId(), homeBean.getChatroomId());
        }
    }

    @Override
    public void onError(String errorMsg) {
        isLoading = false;
        finishRefresh();
        ToastUtil.show(errorMsg);
    }

    @Override
    public void onInviteBound(InviteBean inviteBean) {
    }

    @Override
    public void onBannerLoaded(List<Carousel> banners) {

    }

    @Override
    public void onFeedLoaded(FeedModel feedModel, String text, int count) {

    }

    private void switchToHomeTab() {
        FragmentActivity activity = getActivity();
        // The instanceof test also excludes a null activity. Hosts other than HomeActivity ignore
        // the invite click.
        if (activity != null && activity instanceof HomeActivity) {
            ((HomeActivity) activity).showInviteKeyboard();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Detaching and nulling the presenter makes loadData skip the request until
            // onViewCreated builds a new one.
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // EventBus stays registered while only the view is destroyed, so events keep updating the
        // cached views until the fragment itself is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (bannerView != null) {
            bannerView.release();
        }
    }

    /**
     * Updates the revive-card count from the argument and hides the invite button.
     */
    public void onInviteSuccess(int resurrectionCardNum) {
        reliveCardText.setText(formatCountText(getString(R.string.have_card_num), "" + resurrectionCardNum));
        inviteButton.setVisibility(View.GONE);
        Analytics.onEvent("home_code_success");
        ToastUtil.show("成功获得一枚复活卡");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<String> event) {
        // Code 147 replaces the revive-card count and code 153 replaces the exclude-card count,
        // both with the event's string data. Other codes are ignored.
        int code = event.getCode();
        if (147 == code) {
            String num = event.getData();
            reliveCardText.setText(formatCountText(getString(R.string.have_card_num), num));
        } else if (153 == code) {
            String num = event.getData();
            excludeCardText.setText(formatCountText(getString(R.string.have_card_num), num));
        }
    }

    /**
     * Builds a label followed by a number, where only the number is styled black, 16 dip and bold.
     * For name "Cards: " and num "3", the spans cover index 7 to 8.
     */
    private SpannableStringBuilder formatCountText(String name, String num) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(name);
        ssb.append(num);
        //设置字体颜色
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), name.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置字体大小（单位：dip）
        ssb.setSpan(new AbsoluteSizeSpan(16, true), name.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置粗体
        ssb.setSpan(new StyleSpan(Typeface.BOLD),name.length(),ssb.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Suppresses any later auto-entry from both the load path and the receiver path.
     */
    public void markAutoEntered() {
        hasAutoEntered = true;
    }

    private void registerStatusReceiver() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.registerReceiver(statusReceiver, createStatusFilter());
        }
    }

    private void unregisterStatusReceiver() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(statusReceiver);
        }
    }

    /**
     * Only these two actions reach statusReceiver.
     */
    private static IntentFilter createStatusFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("IN_RUNNING");
        filter.addAction("END_RUNNING");
        return filter;
    }

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {   // 监听直播状态
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "IN_RUNNING":
                    liveStatusView.showOnliveStatus();

                    // A missing extra reads as 0, which shows the in-progress title with an empty
                    // value.
                    int seconds = intent.getIntExtra("seconds", 0);
                    // 直播倒计时
                    if (seconds > 0) {
                        liveStatusView.setOnliveTimeTitle(getString(R.string.count_down));
                        liveStatusView.setOnliveTimeValue(NumberUtil.formatSeconds(seconds));
                    } else {
                        liveStatusView.setOnliveTimeTitle(getString(R.string.in_progress));
                        liveStatusView.setOnliveTimeValue("");
                    }

                    // Auto-entry needs the countdown under preHeatTime, no earlier entry, and
                    // exactly one successful load. A tick of 0 qualifies under the default 900.
                    if (seconds < preHeatTime && !hasAutoEntered && loadCount == 1) { // 距离直播小于预热时间
                        Analytics.onEvent("home_entrance_auto");
                        playLive();
                        hasAutoEntered = true;
                    }
                    break;
                case "END_RUNNING":
                    // Reloads without checking isLoading, so it can overlap a request that is
                    // already pending.
                    loadData();
                    break;
            }
        }
    };
}
