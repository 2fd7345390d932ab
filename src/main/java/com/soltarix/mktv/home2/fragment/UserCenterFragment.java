/*
 * Shows a user's profile page: a collapsible header view, a fixed title bar that appears once the
 * header has scrolled far enough, and the three child fragment pages listed in PAGE_CLASSES, held
 * in a pager and switched from a tab indicator. ScrollableLayout hands its vertical-scroll checks
 * and leftover flings to whichever page is current, found through CurrentFragmentProvider, while
 * its scroll offset drives the fixed header and the status bar color. userId and belongPage come
 * from the arguments and are passed to every page and to the header view. The presenter's feed
 * result toggles a live-room entrance. EventBus messages switch the shown user, refresh the header
 * or sync follow state, and the back controls post close messages.
 */
package com.soltarix.mktv.home2.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.home.adapter.PagerFragmentAdapter;
import com.soltarix.mktv.home2.model.EventRelationBean;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.config.ImageUriProvider;
import com.soltarix.mktv.usercentre.presenter.UserCentreContract;
import com.soltarix.mktv.usercentre.presenter.UserPresenter;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;
import com.soltarix.mktv.usercentre.view.UserCenterHeadView;
import com.soltarix.mktv.view.ViewPagerParent;
import com.soltarix.mktv.view.fresco.WebpAnimView;

import java.util.List;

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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * 个人中心
 */
public class UserCenterFragment extends BaseFragment implements UserCentreContract.FeedView {

    /**
     * Inflated once and kept, so onCreateView returns the same view tree if the fragment's view is
     * created again.
     */
    private View rootView;

    /**
     * Index of the selected tab, written by both the tab click handler and the pager listener; the
     * click handler compares against it so that re-clicking the current tab does nothing.
     */
    private int currentTab = 0;
    /**
     * Profile owner's id: read from arguments, replaced by switchUser, and copied into each page's
     * arguments, the header view and the live-room intent.
     */
    private int userId;
    /**
     * Last vertical offset reported by the scrollable layout. It starts at -1, so before the first
     * scroll callback the fixed header stays hidden, because the visibility test needs a value
     * above a positive threshold.
     */
    private int headerScrollY = -1;
    private int pendingTab = 0;

    private View liveStatusLayout;
    private WebpAnimView liveMarkIcon;
    private View headerLayout;
    private TextView titleView;
    private View relationButton;
    private UserCenterHeadView headView;
    private ScrollableLayout scrollableLayout;
    private View tabsLayout;
    private ViewPagerParent viewPager;
    private MagicIndicator magicIndicator;

    /**
     * Labels are index-aligned with PAGE_CLASSES: title i names the page built from class i, so
     * both arrays must keep the same length and order.
     */
    private static final String[] TAB_TITLES = new String[]{"短视频", "回放", "喜欢"};
    private static final Class<?>[] PAGE_CLASSES = new Class[]{UserVideoListFragment.class, ReplayFragment.class, LikeVideoListFragment.class};

    private UserPresenter presenter;
    private PagerFragmentAdapter pagerAdapter;
    /**
     * Passed to each page, and compared with the belongPage carried by switch-user events, so only
     * events aimed at this page's context change the user.
     */
    private String belongPage;

    protected void loadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onViewCreated, so userId and belongPage are already set
        // when initViews hands them to the header view and the pager adapter.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_user_center, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before registering with EventBus, because the event handlers use
        // headView and scrollableLayout.
        initViews();
        registerEventBus();
        initViewPager();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean calledInSetUserVisibleHint) {
        super.onVisibilityChanged(isVisibleToUser, calledInSetUserVisibleHint);
        if (isVisibleToUser) {
            // Each time the page becomes visible the status bar is reset to transparent (color 0).
            // updateHeaderVisibility turns it white again only while the fixed header is showing.
            setStatusBarColor4(0);
        }
    }

    private void setStatusBarColor4(int color) {
        // Window.setStatusBarColor exists only from API 21; below that, or while the fragment has
        // no activity, the call is skipped.
        if (getActivity() != null && Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().setStatusBarColor(color);
        }
    }

    private void adjustHeaderMargins() {
        if (getActivity() != null) {
            boolean showStatusBar = AppUtil.isStatusBarShown(getActivity());
            int statusBarHeight = AppUtil.getStatusBarHeight(getContext());
            // If the status bar is reported as hidden, the fixed header gets a top margin equal to
            // the status bar height. Otherwise its height is set to the status bar height plus 40
            // dp, so its content sits below the bar.
            if (!showStatusBar) {
                ((ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams()).topMargin = statusBarHeight;
            } else {
                RelativeLayout.LayoutParams relp = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                relp.height = AppUtil.getStatusBarHeight(getContext()) + AppUtil.dp2px(getContext(), 40.0f);
                headerLayout.setLayoutParams(relp);
            }

            // Limits how far the header can scroll, so that the 40 dp bar plus the status bar
            // stays visible. For example, with 40 dp = 120 px, a 72 px status bar and a 600 px
            // head view, maxScrollY = 600 - 192 = 408.
            int maxScrollY = headView.getViewHeight() - (AppUtil.dp2px(getContext(), 40.0f) + statusBarHeight); //40:滚动后露出的高度
            scrollableLayout.setMaxScrollY(maxScrollY);

            int minTopMargin = AppUtil.dp2px(getContext(), 40.0f) + statusBarHeight;//40：标题bar的高
            // The pager starts below the title bar and the 49 dp tab row. Continuing the example,
            // if 49 dp = 147 px, the margin is 147 + 192 = 339 px.
            int tabsMargin = AppUtil.dp2px(getContext(), 49.0f) + minTopMargin;  //49:标签的高
            ((ViewGroup.MarginLayoutParams) viewPager.getLayoutParams()).topMargin = tabsMargin;
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getInt("userId");
            belongPage = args.getString("belongPage");
        }
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the titles across the indicator's width; the pivot sets the
        // horizontal point used when scrolling to the selected title.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TAB_TITLES == null ? 0 : TAB_TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(TAB_TITLES[index]);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.C5));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.B4));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on the already selected tab is ignored. Any other click logs one
                        // analytics event for that index, moves the pager and records the new tab.
                        if (currentTab != index) {
                            if (index == 0) {
                                Analytics.onEvent("homepage_enter_play");
                            } else if (index == 1) {
                                Analytics.onEvent("homepage_enter_reply");
                            } else if (index == 2) {
                                Analytics.onEvent("homepage_enter_like");
                            }
                            viewPager.setCurrentItem(index);
                            currentTab = index;
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The line is 20 dp wide and 2 dp tall with 1 dp rounded ends; the accelerate and
                // decelerate interpolators shape how its two ends travel between tabs.
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.title_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection changes to the indicator, so the line
        // and title colors follow the pager, including setCurrentItem calls made from switchUser.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {
        // Pages are built from PAGE_CLASSES. Each page gets a fresh Bundle holding the userId and
        // belongPage in effect when getArguments runs.
        pagerAdapter = new PagerFragmentAdapter(this, true) {
            @Override
            public Class<?>[] getFragmentClasses() {
                return PAGE_CLASSES;
            }

            @Override
            public Bundle getArguments(int position) {
                Bundle args = new Bundle();
                args.putInt("userId", userId);
                args.putString("belongPage", belongPage);
                return args;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On every page change the fixed header is re-checked against the last scroll
                // offset, and then the position is stored for the tab click handler.
                updateHeaderVisibility();
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void requestUserData() {
        // The presenter was built with this fragment as its view, so results come back through the
        // FeedView methods below.
        presenter.loadFeedDetail(userId);
    }

    private void updateHeaderVisibility() {
        final int headVisibleScrollY = headView.getShowHeader1ScrollDistance();
        // The header shows only when the head view reports a positive threshold and the offset is
        // strictly past it. For example, with a threshold of 300, offset 301 shows the header with
        // a white status bar, while 300 hides it and resets the bar to transparent.
        if (headVisibleScrollY > 0 && headerScrollY > headVisibleScrollY) {
            headerLayout.setVisibility(View.VISIBLE);
            setStatusBarColor4(Color.WHITE);
        } else {
            headerLayout.setVisibility(View.GONE);
            setStatusBarColor4(0);
        }
    }

    private void initViews() {
        //标题
        View backLayout = ViewUtils.findView(rootView, R.id.layout_back1);
        // Both back controls, this one and the head view's onBackClick, go through
        // postCloseEvents.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCloseEvents();
            }
        });
        liveStatusLayout = ViewUtils.findView(rootView, R.id.layout_live_status);
        liveMarkIcon = (WebpAnimView) ViewUtils.findView(rootView, R.id.live_mark_icon_room);

        headerLayout = ViewUtils.findView(rootView, R.id.layout_header1);
        relationButton = ViewUtils.findView(rootView, R.id.btn_relation1);
        titleView = (TextView) ViewUtils.findView(rootView, R.id.title);

        //头部滚动
        scrollableLayout = (ScrollableLayout) ViewUtils.findView(rootView, R.id.scrollable_layout);
        //关闭回弹效果
        scrollableLayout.setCloseUpAlgorithm(null);

        headView = (UserCenterHeadView) ViewUtils.findView(rootView, R.id.header);
        // The id is set on the head view before requestUserData runs at the end of this method.
        headView.setUserId(userId);
        // The head view drives the fixed bar: it sets the follow button's visibility and the
        // nickname, handles back, and reports contribution-visibility changes. Those changes
        // re-run adjustHeaderMargins, so maxScrollY is recomputed from the head view's current
        // height.
        headView.setRelationBtnListener(new UserCenterHeadView.RelationBtnListener() {
            @Override
            public void setFollowBtnVisible(boolean visible) {
                if (visible) {
                    relationButton.setVisibility(View.VISIBLE);
                } else {
                    relationButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void setFixedHeaderNickName(String name) {
                titleView.setText(name);
            }

            @Override
            public void onBackClick() {
                postCloseEvents();
            }

            @Override
            public void onContributionVisibleChanged(boolean visible) {
                adjustHeaderMargins();
            }
        });

        relationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fixed bar's follow button forwards to the head view, so both buttons use one
                // follow action.
                headView.onRelationBtnClick();
            }
        });

        viewPager = (ViewPagerParent) ViewUtils.findView(rootView, R.id.view_pager);
        viewPager.setPagingEnabled(false);
        // With an offscreen limit of 3, all three pages stay attached once they have been created,
        // instead of being destroyed when the user leaves them.
        viewPager.setOffscreenPageLimit(3);
        tabsLayout = ViewUtils.findView(rootView, R.id.layout_tabs);
        magicIndicator = (MagicIndicator) ViewUtils.findView(rootView, R.id.magic_indicator);
        scrollableLayout.setDraggableView(tabsLayout);

        // Order matters here: the margins need headView and viewPager; the adapter must be set
        // before the indicator is bound and before CurrentFragmentProvider reads it in its
        // constructor.
        adjustHeaderMargins();
        initViewPager();
        initMagicIndicator();

        //将滚动相关的操作代理给viewPager当前的Fragment
        FragmentProvider provider = new CurrentFragmentProvider(viewPager, getChildFragmentManager());
        // The layout asks the current page whether it can scroll in the given direction. If no
        // page fragment is found, the answer is false.
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                BaseFragment currentFragment = provider.getCurrentFragment();
                return currentFragment != null && currentFragment.canScrollVertically(direction);
            }
        });
        // Fling velocity that is left over after the header stops is passed to the current page,
        // if there is one.
        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int velocityY, long duration) {
                BaseFragment currentFragment = provider.getCurrentFragment();
                if (currentFragment != null) {
                    currentFragment.onFlingOver(velocityY, duration);
                }
            }
        });
        scrollableLayout.addOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // The offset is stored so that page changes can also re-evaluate the header
                // without a new scroll.
                headerScrollY = y;
                updateHeaderVisibility();
            }
        });

        // The presenter is created after all views are bound, because its showFeed callback uses
        // liveStatusLayout and liveMarkIcon.
        presenter = new UserPresenter(this);
        requestUserData();
    }

    private void postCloseEvents() {
        // Posts two messages in this order, codes 61 and 62, with empty and "0" payloads; any
        // subscriber for those codes receives them.
        EventBus.getDefault().post(new EventCodes.EventMessage<>(61, ""));
        EventBus.getDefault().post(new EventCodes.EventMessage<>(62, "0"));
    }

    @Override
    public void showFeeds(List<FeedModel> feeds, boolean hasMore, int page) {

    }

    @Override
    public void showUser(SimpleUser user) {

    }

    @Override
    public void updateFollowStatus(int userId, int relation) {

    }

    @Override
    public void showError(int errCode, String errMsg) {

    }

    @Override
    public void showFeed(final FeedModel feed) {
        // A missing feed or stream id hides the live entrance. Otherwise the click handler is
        // replaced on each call; it uses that feed's stream id and the userId field as it is at
        // click time.
        if (feed == null || feed.getStreamId() == null) {
            showLiveEntrance(false);
        } else {
            showLiveEntrance(true);
            liveStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent("homepage_live_room");
                    Intent intent = LivePlayerActivity.createIntent(getContext(), feed.getStreamId(), userId);
                    startActivity(intent);
                }
            });
        }
    }

    private void showLiveEntrance(boolean show) {
        if (show) {
            liveStatusLayout.setVisibility(View.VISIBLE);
            // The animation URI is set again each time the entrance is shown.
            liveMarkIcon.setWebpAnimUri(ImageUriProvider.getUri(R.drawable.home_live_mark_icon));
        } else {
            liveStatusLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread1(EventCodes.EventMessage<Bundle> event) {
        try {
            int actionCode = event.getCode();
            // Codes 60 and 63 take the same path: they switch the user only when the event's
            // belongPage equals this fragment's. A null belongPage field, a missing bundle or a
            // uid that Integer.valueOf cannot parse throws, and the catch prints the trace and
            // drops the event.
            if (60 == event.getCode()
                    && belongPage.equals(event.getData().getString("belongPage"))) {
                //切换用户
                switchUser(Integer.valueOf(event.getData().getString("uid")));
            } else if (63 == event.getCode()
                    && belongPage.equals(event.getData().getString("belongPage"))) {
                switchUser(Integer.valueOf(event.getData().getString("uid")));
            } else if (146 == actionCode) {
                // Code 146 refreshes the header whatever page the event names.
                headView.refreshData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchUser(int userId) {
        // The field is updated first, so the adapter's getArguments and the live-room click read
        // the new id. The view then returns to the top and to the first tab before reloading.
        this.userId = userId;
        headView.setUserId(userId);
        scrollableLayout.scrollTo(0, 0);
        viewPager.setCurrentItem(0);
        requestUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEventBean(EventCodes.EventMessage<EventRelationBean> event) {
        try {
            // Code 66 passes the relation data to the head view; the null check covers events that
            // arrive before views are bound.
            if (66 == event.getCode() && headView != null) {
                //同步关注状态
                headView.onRelationChanged(event.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens before the header releases its resources, so no later event
        // reaches a released header.
        unregisterEventBus();
        headView.releaseResources();
    }

    protected void registerEventBus() {
        // EventBus.register throws if the subscriber is already registered, so the check makes
        // repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showTotalNumber(int number) {

    }

    @Override
    public void showReplays(ReplayModel model, boolean hasMore) {

    }

    /**
     * 用于取得当前fragment的辅助类
     */
    public interface FragmentProvider {
        @Nullable
        BaseFragment getCurrentFragment();
    }

    /**
     * Looks up the current page's fragment in the given FragmentManager. The adapter is read once
     * in the constructor, so this must be built after setAdapter.
     */
    public static class CurrentFragmentProvider implements FragmentProvider {

        private final ViewPager viewPager;
        private final FragmentManager fragmentManager;
        private final PagerFragmentAdapter pagerAdapter;

        public CurrentFragmentProvider(ViewPager viewPager, FragmentManager fragmentManager) {
            this.viewPager = viewPager;
            this.fragmentManager = fragmentManager;
            this.pagerAdapter = (PagerFragmentAdapter) viewPager.getAdapter();
        }

        @Nullable
        @Override
        public BaseFragment getCurrentFragment() {
            final int position = viewPager.getCurrentItem();
            BaseFragment fragment = null;
            // Out-of-range positions, such as 0 with an empty adapter, return null, as does a page
            // whose fragment is not yet added.
            if (position >= 0 && position < pagerAdapter.getCount()) {
                final Fragment f = fragmentManager.findFragmentByTag(makeFragmentTag(viewPager.getId(), pagerAdapter.getItemId(position)));
                if (f != null) {
                    fragment = (BaseFragment) f;
                }
            }
            return fragment;
        }

        private static String makeFragmentTag(int viewId, long id) {
            // This is the tag format the support library's FragmentPagerAdapter gives its
            // fragments. For example, pager id 5 and item id 1 give "android:switcher:5:1".
            return "android:switcher:" + viewId + ":" + id;
        }
    }
}
