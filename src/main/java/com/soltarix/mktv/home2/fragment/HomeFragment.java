/*
 * Builds the home screen: a ViewPager of three tab pages, a tab strip bound to it, and search,
 * ranking and reward buttons. onViewCreated finds the views, then setupPager installs the adapter
 * and page listener before setupIndicator binds the tab strip to that pager. Tab clicks and page
 * selection share currentPage and lastSwitchTime, so a re-tapped tab refreshes its page and switch
 * durations are reported. A timer started in onPause sets needsRefresh after five minutes;
 * onResume stops it and, if the flag was set, refreshes the current page.
 */
package com.soltarix.mktv.home2.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.helper.CharmManager;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.PullRefreshFragment;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home.adapter.PagerFragmentAdapter;
import com.soltarix.mktv.home.tabs.FollowFragment;
import com.soltarix.mktv.home.tabs.RecommendFragment;
import com.soltarix.mktv.home.tabs.ShortVideoFragment;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.search.SearchActivity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /*-----------------------------------
     *           Constant
     *-----------------------------------*/
    private static final Class<?>[] fragmentClasses = new Class<?>[] {
            RecommendFragment.class,
            FollowFragment.class,
            ShortVideoFragment.class,
    };
    /**
     * Titles pair with fragmentClasses by index, and getTitleView indexes this array with the
     * pager position, so both arrays must keep the same length and order.
     */
    private static final String[] tabTitles = new String[]{"推荐","关注","29s"};
    /*-----------------------------------
     *           Property
     *-----------------------------------*/
    private View rootView;
    private MagicIndicator indicator;
    private ViewPager viewPager;

    private PagerFragmentAdapter pagerAdapter;

    private ImageView searchView;
    private ImageView rankingView;
    private ImageView giftView;

    /**
     * Millisecond timestamp of the last page switch, set when the view is created and again after
     * every onPageSelected; the difference to now feeds the switch-duration analytics.
     */
    private long lastSwitchTime;

    // 定时器
    private Timer refreshTimer;
    // TimerTask任务的 执行时间间隔，秒
    private int refreshIntervalSeconds = 5 * 60;

    /**
     * Index of the last selected page, updated by both tab clicks and onPageSelected; it decides
     * whether a tab click refreshes or switches, and which page resumeRefresh refreshes.
     */
    private int currentPage = 0;

    // 轮询检测是否有新视频，在onResume，执行相关刷新动作。
    private boolean needsRefresh = false;


    /*-----------------------------------
     *           Life Cycle
     *-----------------------------------*/
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is not attached here (attachToRoot false) because the fragment framework
        // attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        lastSwitchTime = System.currentTimeMillis();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Below API 21 the space_view is set to GONE so it takes no room in the layout.
        if (Build.VERSION.SDK_INT < 21) {
            View spaceView = ViewUtils.findView(view, R.id.space_view);
            spaceView.setVisibility(View.GONE);
        }

        viewPager = ViewUtils.findView(rootView, R.id.home_view_pager);
        indicator = ViewUtils.findView(rootView, R.id.home_indicator);

        searchView = ViewUtils.findView(rootView, R.id.home_search);
        rankingView = ViewUtils.findView(rootView, R.id.home_ranking);
        giftView = ViewUtils.findView(rootView, R.id.home_gift);

        searchView.setOnClickListener(this);
        rankingView.setOnClickListener(this);
        giftView.setOnClickListener(this);

        // setupPager runs first so the pager already has its adapter when setupIndicator binds the
        // tab strip to it.
        setupPager();
        setupIndicator();
    }

    /**
     * Nothing is deferred to lazy loading; all setup happens in onViewCreated.
     */
    @Override
    protected void onLazyLoad() {
    }


    /*-----------------------------------
     *           Method
     *-----------------------------------*/
    @Override
    public void onVisibilityChanged(boolean visible, boolean isFirst) {
        super.onVisibilityChanged(visible, isFirst);
        // 首页可见时取消屏幕常亮，并将状态栏设为黑色
        if (visible && getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getActivity().getWindow().setStatusBarColor(0xFF000000);
        }
    }

    private void setupIndicator() {
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the titles evenly across the navigator width instead of letting them
        // scroll.
        navigator.setAdjustMode(true);

        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);

                titleView.setText(tabTitles[index]);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
                titleView.setNormalColor(context.getResources().getColor(R.color.G3));
                titleView.setSelectedColor(context.getResources().getColor(R.color.Y1));

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already selected tab refreshes that page; tapping another
                        // tab switches the pager, which also fires onPageSelected. Example: on
                        // page 1, tapping index 1 calls refreshPage(1), while tapping index 0
                        // calls setCurrentItem(0).
                        if(currentPage == index) {
                            refreshPage(index);
                        } else {
                            viewPager.setCurrentItem(index);
                            currentPage = index;
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                // The line is a fixed 16dp wide and 2dp tall with 1dp rounded ends, each converted
                // to pixels for the screen density.
                indicator.setLineWidth(UIUtil.dip2px(context, 16.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                // The start and end edges use different interpolators, so during a swipe the two
                // ends of the line move at different rates.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.Y1));
                return indicator;
            }
        });

        indicator.setNavigator(navigator);
        // Binding forwards the pager's scroll and selection changes to the indicator so the
        // highlighted title follows swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private void setupPager() {
        // Pages are built from fragmentClasses; getFragmentAt later returns the page at an index,
        // which callers check for null or type before use.
        pagerAdapter = new PagerFragmentAdapter(this, true) {
            @Override
            public Class<?>[] getFragmentClasses() {
                return fragmentClasses;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // ViewPager滑动时切换事件，参数:左被选中数据、左滑动百分比、左滑动距离
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            // ViewPager切换事件，被选中数据下标
            @Override
            public void onPageSelected(int position) {
                // Duration runs from the previous switch, or view creation, to now: created at
                // 10000 ms and switched at 25000 ms reports 15000 ms. Only positions 0 and 1
                // report analytics and post an event; position 2 reports nothing but still resets
                // the timestamp.
                long switchInterval = System.currentTimeMillis() - lastSwitchTime;
                if(position == 0) {
                    Analytics.onEventDuration("home_switch_popular", switchInterval);
                    EventBus.getDefault().post(new EventCodes.EventMessage<String>(55, "0"));
                } else   if(1 == position){
                    Analytics.onEventDuration("home_switch_follow", switchInterval);
                    EventBus.getDefault().post(new EventCodes.EventMessage<String>(55, "1"));
                }
                lastSwitchTime = System.currentTimeMillis();

                // 先记录时间，后刷新数据
                if (pagerAdapter.getFragmentAt(position) instanceof PullRefreshFragment) {
                    ((PullRefreshFragment) pagerAdapter.getFragmentAt(position)).onRefreshData();
                }

                // 切换面板时记录
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }


    @Override
    public void onClick(View v) {
        // Every button first needs a network; without one isNetworkConnected shows a toast and the
        // click is dropped.
        if (!isNetworkConnected()) {
            return;
        }
        switch (v.getId()) {
            case R.id.home_search: {
                // 开启搜索页面
                // 首页直播点击搜索按钮
                Analytics.onEvent("home_click_search");
                startActivity(SearchActivity.newIntent(getContext()));
                break;
            }

            case R.id.home_gift: {
                // 进入礼品中心
                openRewardPage();
                break;
            }

            case R.id.home_ranking: {
                // 排行榜
                // 首页点击排行榜
                Analytics.onEvent("home_ranking");
                // The ranking page opens only when a stored user exists; without one the click
                // records the analytics event and does nothing else.
                MKUser mkUser = UserSession.loadUserInfo();
                if (mkUser != null) {
                    CharmManager.getInstance().openCharmRank(getContext(), String.valueOf(mkUser.getUid()), 1, 2);
                }
                break;
            }

            default:
                break;
        }
    }

    private void openRewardPage() {
        // The reward link comes from the settings delivered to this callback; the page opens only
        // when the callback gets a non-null SettingBean.
        DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
            @Override
            public void accept(SettingBean info) {
                if(info != null && info != null) {
                    Analytics.onEvent("tv_exchange");
                    startActivity(TreasureHtml5Activity.newIntent(getContext(), "兑奖中心", info.getLinkReward()));
                }
            }
        });
    }

    /**
     * Returns false and shows a toast when no network is available, so callers can simply return.
     */
    public boolean isNetworkConnected(){
        // 无网络连接时
        if (!AppUtil.isNetworkAvailable()) {
            ToastUtil.show("当前网络不可用，请联网后重试");
            return false;
        }
        return true;
    }

    public void onRefresh() {
        Analytics.onEvent("home_manual_refresh");
        // 对所有PullRefreshFragment作“手动”刷新
        PullRefreshFragment fragment = (PullRefreshFragment)pagerAdapter.getFragmentAt(0);
        if (fragment != null) {
            fragment.scrollToTopAndRefresh();
        }

        fragment = (PullRefreshFragment)pagerAdapter.getFragmentAt(1);
        if (fragment != null) {
            fragment.scrollToTopAndRefresh();
        }
    }

    /**
     * The currentPage parameter shadows the field; a tab click passes the tapped index. instanceof
     * makes a null page, or a page of another type, a no-op.
     */
    public void refreshPage(int currentPage) {
        if (pagerAdapter.getFragmentAt(currentPage) instanceof PullRefreshFragment) {
            ((PullRefreshFragment) pagerAdapter.getFragmentAt(currentPage)).scrollToTopAndRefresh();
        }
    }

    /*-----------------------------------
     *           生命周期
     *-----------------------------------*/
    public void resumeRefresh() {
        // A running timer is cancelled first so at most one exists; a cancelled Timer cannot be
        // scheduled again, so it is dropped and startRefreshTimer builds a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            Logger.debug("devlog", "TimerTask 取消轮训检查hasNewVideo");
        }

        // The flag is cleared before refreshing, so the timer firing while paused leads to at most
        // one refresh on resume.
        if (needsRefresh) {
            needsRefresh = false;

            if (pagerAdapter.getFragmentAt(currentPage) instanceof PullRefreshFragment) {
                // 此处是将要调用onResume()，Fragment自动刷新
                ((PullRefreshFragment) pagerAdapter.getFragmentAt(currentPage)).onRefreshData();
            }
        }
    }

    public void startRefreshTimer() {
        // 定时器未启动的情况下
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            Logger.debug("devlog", "TimerTask 60秒后轮训检查hasNewVideo");
            // The first run comes after 300000 ms, then every refreshIntervalSeconds*1000 = 300000
            // ms; each run only sets needsRefresh.
            refreshTimer.schedule(new RefreshTask(), 300000L, refreshIntervalSeconds*1000);
        }
    }

    /**
     * onPause starts the polling timer and onResume stops it and applies any pending refresh, so
     * polling runs only while the fragment is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        startRefreshTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel and purge stop the timer thread and drop its queued tasks, so nothing fires after
        // the fragment is destroyed.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * Runs on the Timer's own thread and only sets needsRefresh; the page refresh itself waits for
     * resumeRefresh, called from onResume.
     */
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            Logger.debug("devlog", "TimerTask RefreshDataTask");
            needsRefresh = true;
        }
    }
}
