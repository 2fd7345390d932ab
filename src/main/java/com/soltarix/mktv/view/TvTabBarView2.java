/*
 * A bottom bar with four selectable tabs (indices 0 to 3) and a start slot that only reports index
 * 4 without changing the selection. The constructor inflates the layout and onFinishInflate binds
 * it, then selects tab 0 with the transparent style. A tab tap clears every icon and title
 * selection, then resolveTabIndex selects the tapped tab, animates its icon and switches the bar
 * between a transparent look and the normal drawable, and the index goes to the listener. The me
 * tab also logs an analytics event and hides the animated red point.
 */
package com.soltarix.mktv.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.view.fresco.WebpAnimOneShotView;

public class TvTabBarView2 extends LinearLayout implements View.OnClickListener {

    /**
     * Animated WebP red point; it is hidden once the me tab is tapped or hideRedPoint is called.
     */
    private WebpAnimOneShotView redPointAnim;
    private ImageView tabPlayIcon;
    private TextView tabPlayTitle;
    private RelativeLayout playTabLayout;

    private ImageView tabTopicIcon;
    private TextView tabTopicTitle;
    private RelativeLayout topicTabLayout;

    private ImageView tabTvIcon;
    private TextView tabTvTitle;
    private RelativeLayout tvTabLayout;

    private RelativeLayout startTabLayout;

    private ImageView tabMeIcon;
    private TextView tabMeTitle;
    private RelativeLayout meTabLayout;

    private ImageView redPointView;
    private TabSelectedListener tabSelectedListener;

    public interface TabSelectedListener {
        void onTabSelected(int position);
    }


    public TvTabBarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the flag that makes a ViewGroup skip drawing by default, so this layout draws
        // itself.
        setWillNotDraw(false);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_tab_bar_view2, this);
    }

    /**
     * Inner bar container whose background setBkg switches; it is bound in initViews, so setBkg
     * only works once onFinishInflate has run.
     */
    private LinearLayout tabBarLayout = null;

    /**
     * Marks the given tab's icon and title selected without clearing the others or notifying; an
     * index outside 0 to 3 does nothing.
     */
    private void setDefault(int index) {
        switch (index) {
            case 0:
                tabPlayIcon.setSelected(true);
                tabPlayTitle.setSelected(true);
                break;
            case 1:
                tabTopicIcon.setSelected(true);
                tabTopicTitle.setSelected(true);
                break;
            case 2:
                tabTvIcon.setSelected(true);
                tabTvTitle.setSelected(true);
                break;
            case 3:
                tabMeIcon.setSelected(true);
                tabMeTitle.setSelected(true);
                break;
        }
    }

    public RelativeLayout getmStartLayout() {
        return startTabLayout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }


    private void initViews() {
        tabBarLayout = (LinearLayout) findViewById(R.id.tab_bar_view);

        tabPlayIcon = (ImageView) findViewById(R.id.tab_play);
        tabPlayTitle = (TextView) findViewById(R.id.tab_play_title);
        playTabLayout = (RelativeLayout) findViewById(R.id.relativelayout_play_tab);
        playTabLayout.setOnClickListener(this);

        tabTopicIcon = (ImageView) findViewById(R.id.tab_topic);
        tabTopicTitle = (TextView) findViewById(R.id.tab_topic_title);
        topicTabLayout = (RelativeLayout) findViewById(R.id.relativelayout_topic_tab);
        topicTabLayout.setOnClickListener(this);

        startTabLayout = (RelativeLayout) findViewById(R.id.relativelayout_start_tab);
        startTabLayout.setOnClickListener(this);

        tabTvIcon = (ImageView) findViewById(R.id.tab_tv);
        tabTvTitle = (TextView) findViewById(R.id.tab_tv_title);
        tvTabLayout = (RelativeLayout) findViewById(R.id.relativelayout_tv_tab);
        tvTabLayout.setOnClickListener(this);

        tabMeIcon = (ImageView) findViewById(R.id.tab_me);
        tabMeTitle = (TextView) findViewById(R.id.tab_me_title);
        meTabLayout = (RelativeLayout) findViewById(R.id.relativelayout_me_tab);
        meTabLayout.setOnClickListener(this);
        redPointView = (ImageView) findViewById(R.id.update_grade_point);

        redPointAnim = (WebpAnimOneShotView) findViewById(R.id.anim_red_img);
        redPointAnim.setStopLastFrame(true);
        // Tab 0 starts selected with the transparent style, matching what a tap on it sets, but
        // without the animation or a listener call.
        setDefault(0);
        setBkg(true);
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The start slot returns before any selection is cleared, so the current tab stays
        // highlighted while the listener receives 4.
        if (R.id.relativelayout_start_tab == v.getId()) {
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(4);
            }
            return;
        }

        tabPlayIcon.setSelected(false);
        tabPlayTitle.setSelected(false);
        tabTopicIcon.setSelected(false);
        tabTopicTitle.setSelected(false);
        tabTvIcon.setSelected(false);
        tabTvTitle.setSelected(false);
        tabMeIcon.setSelected(false);
        tabMeTitle.setSelected(false);

        // The tapped layout itself is marked selected, besides the icon and title set in
        // resolveTabIndex.
        v.setSelected(true);
        // resolveTabIndex both maps the id to an index and applies the visual change; an unmatched
        // id gives -1, which is passed to the listener as is.
        int index = resolveTabIndex(v);

        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(index);
        }
    }

    private int resolveTabIndex(View v) {
        int index = -1;
        switch (v.getId()) {
            case R.id.relativelayout_play_tab:
                index = 0;
                tabPlayIcon.setSelected(true);
                tabPlayTitle.setSelected(true);
                playScaleAnimation(tabPlayIcon);
                setBkg(true);
                break;

            case R.id.relativelayout_topic_tab:
                index = 1;
                tabTopicIcon.setSelected(true);
                tabTopicTitle.setSelected(true);
                playScaleAnimation(tabTopicIcon);
                setBkg(false);
                break;

            case R.id.relativelayout_tv_tab:
                index = 2;
                tabTvIcon.setSelected(true);
                tabTvTitle.setSelected(true);
                playScaleAnimation(tabTvIcon);
                setBkg(false);
                break;

            case R.id.relativelayout_me_tab:
                // The analytics event is logged on every selection of the me tab, including one
                // made through setCurrentSelected(3).
                Analytics.trackEvent("personal_enter");
                index = 3;
                tabMeIcon.setSelected(true);
                tabMeTitle.setSelected(true);
                playScaleAnimation(tabMeIcon);
                setBkg(false);
                hideRedPoint();
                break;
            case R.id.relativelayout_start_tab:
                index = 4;
                break;

        }
        return index;
    }

    /**
     * Tab 0 uses the transparent look, with no bar background, transparent-style icons and titles
     * at 0.6 alpha; the other tabs use bottom_tabbar_normal, the selector icons and full alpha.
     */
    private void setBkg(boolean isTransparent) {
        if (isTransparent) {
            // Resource id 0 removes the background.
            tabBarLayout.setBackgroundResource(0);
        } else {
            tabBarLayout.setBackgroundResource(R.drawable.bottom_tabbar_normal);
        }
        setBkgAlpha(isTransparent);
    }

    private void setBkgAlpha(boolean isTransparent) {
        if (isTransparent) {
            tabPlayIcon.setImageResource(R.drawable.tabbar_live_transparent_bkg);
            tabTopicIcon.setImageResource(R.drawable.tabbar_topic_transparent_bkg);
            tabTvIcon.setImageResource(R.drawable.tabbar_tv_transparent_bkg);
            tabMeIcon.setImageResource(R.drawable.tabbar_me_transparent_bkg);
            tabPlayTitle.setAlpha(0.6f);
            tabTopicTitle.setAlpha(0.6f);
            tabTvTitle.setAlpha(0.6f);
            tabMeTitle.setAlpha(0.6f);
        } else {
            tabPlayIcon.setImageResource(R.drawable.home_tabbar_play_selector);
            tabTopicIcon.setImageResource(R.drawable.home_tabbar_topic_selector);
            tabTvIcon.setImageResource(R.drawable.home_tabbar_tv_selector);
            tabMeIcon.setImageResource(R.drawable.home_tabbar_me_selector);
            tabPlayTitle.setAlpha(1.0f);
            tabTopicTitle.setAlpha(1.0f);
            tabTvTitle.setAlpha(1.0f);
            tabMeTitle.setAlpha(1.0f);
        }
    }

    /**
     * Goes through performClick, so selection, styling and the listener run just as for a tap; 4
     * reaches the start slot and only notifies, and any other index is ignored.
     */
    public void setCurrentSelected(int index) {
        switch (index) {
            case 0:
                if (null != playTabLayout) {
                    playTabLayout.performClick();
                }
                break;
            case 1:
                if (null != topicTabLayout) {
                    topicTabLayout.performClick();
                }
                break;
            case 2:
                if (null != tvTabLayout) {
                    tvTabLayout.performClick();
                }
                break;
            case 3:
                if (null != meTabLayout) {
                    meTabLayout.performClick();
                }
                break;
            case 4:
                if (null != startTabLayout) {
                    startTabLayout.performClick();
                }
                break;

        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE; this is the static point, separate
     * from the animated one.
     */
    public void setRedPointVisibly(int visibly) {
        redPointView.setVisibility(visibly);
    }

    /**
     * Shows or hides the whole play tab layout with a View visibility constant.
     */
    public void setPlayTabVisibility(int visibility) {
        playTabLayout.setVisibility(visibility);
    }

    //隐藏动画红点
    public void hideRedPoint() {
        redPointAnim.setVisibility(GONE);
    }

    /**
     * Scales both axes from 1.0 to 1.2 and back to 1.0 over 250 ms, so the icon ends at its normal
     * size.
     */
    public void playScaleAnimation(final View view) {
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);
        scaleAnimator.setDuration(250);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        scaleAnimator.start();
    }

    //红点动画结束回调
    private final WebpAnimOneShotView.OnAnimationEndListener redPointAnimCallback
            = new WebpAnimOneShotView.OnAnimationEndListener() {
        @Override
        public void onAnimationEnd() {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) redPointAnim.getLayoutParams();
            lp.width = AppUtil.dp2px(App.getContext(), 17.0F);
            lp.height = AppUtil.dp2px(App.getContext(), 17.0F);
            lp.rightMargin = -AppUtil.dp2px(App.getContext(), 6.0F);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tab_me);
            lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);

            redPointAnim.setLayoutParams(lp);
            redPointAnim.setImageResource(R.drawable.red_tips);
        }
    };
}
