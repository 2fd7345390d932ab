/*
 * Hosts the backpack screen: three swipeable pages of items (unused, used, expired) under a title
 * bar, with a tab strip that tracks the pager. onCreate inflates the layout, creates a
 * BackpackPresenter bound to this view and a BackpackContract, then builds the top bar, the pager
 * and the tab strip in that order. The strip has to come after the pager because it binds to
 * viewPager and its tab clicks drive it. The titles and fragments arrays are parallel: position i
 * of one labels the page at position i of the other.
 */
package com.soltarix.mktv.usercentre.backpack;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.home.adapter.PagerFragmentAdapter;
import com.soltarix.mktv.usercentre.backpack.presenter.BackpackPresenter;
import com.soltarix.mktv.usercentre.backpack.presenter.contract.IBackpackPresenter;
import com.soltarix.mktv.usercentre.backpack.ui.ExpiredBackpackFragment;
import com.soltarix.mktv.usercentre.backpack.ui.UnusedBackpackFragment;
import com.soltarix.mktv.usercentre.backpack.ui.UsedBackpackFragment;
import com.soltarix.mktv.usercentre.backpack.view.BackpackView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MyBackpackAty extends BaseCompatActivity implements BackpackView {
    /**
     * Tab labels, read by index in getTitleView. Their count and order must stay aligned with
     * fragments, since the tab strip and the pager are built from these two separate arrays.
     */
    private static final String[] titles = {"未使用", "已使用", "已过期"};
    private static final Class<?>[] fragments = {UnusedBackpackFragment.class,
                                                UsedBackpackFragment.class,
                                                ExpiredBackpackFragment.class};

    /**
     * Created in onCreate and handed out unchanged by clearTopActivity, which returns null if
     * called before onCreate has run.
     */
    private BackpackContract contract;
    IBackpackPresenter presenter;


    ViewPager viewPager;
    private PagerFragmentAdapter pagerAdapter;
    private MagicIndicator magicIndicator;

    public BackpackContract clearTopActivity() {
        return contract;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybackpack);
        // The presenter gets this activity as its BackpackView before any widget is built.
        presenter = new BackpackPresenter(this);
        contract = new BackpackContract();
        initViews();
    }

    private void initViews() {
        initTopBar();
        initViewPager();
        initIndicator();
    }

    private void initTopBar() {
        TopBarView topBar = getTopBar();
        topBar.setMode(TopBarView.MODE_TITLE);
        topBar.setTitle(getResources().getString(R.string.my_backpack));
        topBar.refresh();
    }

    private void initViewPager() {
        viewPager = findView(R.id.vp_backpack);
        // The adapter subclass supplies the page classes from the static fragments array and
        // returns null arguments for every position.
        pagerAdapter = new PagerFragmentAdapter(this){
            @Override
            public Class<?>[] getFragmentClasses() {
                return fragments;
            }

            @Override
            public Bundle getArguments(int position) {
                return null;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with three pages keeps every page alive next to whichever one is shown, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
    }


    private void initIndicator() {
        magicIndicator = findView(R.id.home_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext2());
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the three titles across the full width instead of laying them out as
        // a scrollable row.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Yields 3 with the current titles array, matching the three fragment classes.
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView title = new SimplePagerTitleView(context);
                title.setText(titles[index]);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                // Unselected titles use the G3 colour and the selected one uses Y1, the same
                // colour as the indicator line.
                title.setNormalColor(context.getResources().getColor(R.color.G3));
                title.setSelectedColor(context.getResources().getColor(R.color.Y1));
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The line is 2dp high and 16dp wide with 1dp rounded corners, each converted to
                // pixels for this context's density.
                indicator.setLineHeight(UIUtil.dip2px(context, 2d));
                indicator.setLineWidth(UIUtil.dip2px(context, 16d));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1d));
                // Separate interpolators for the line's start and end edges make the two edges
                // move at different rates during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.Y1));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so swiping between
        // pages also moves the highlight and the title colours.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
