/*
 * A two-tab bottom bar (home and me) inflated from a layout into this vertical LinearLayout. The
 * constructor inflates the layout and sets the height and background; onFinishInflate then binds
 * the child views and marks home selected. A tap on either tab clears all selection, selects the
 * tapped tab, recolors the bar and divider, plays a short scale animation on its icon and reports
 * index 0 or 1 to the listener. setCurrentSelected takes the same path through performClick.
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

import com.soltarix.mktv.R;
import com.soltarix.mktv.core.AppUtil;

public class TvTabBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Reset to 0 at the start of each click and then set by the matching case, so a click on an
     * unmatched id reports 0.
     */
    private int selectedIndex = 0;
    private ImageView tabHomeIcon;
    private TextView tabHomeTitle;
    private RelativeLayout homeTabLayout;
    private ImageView tabMeIcon;
    private TextView tabMeTitle;
    private RelativeLayout meTabLayout;

    private ImageView redPointView;
    private View dividerLine;
    private TabSelectedListener tabSelectedListener;

    public interface TabSelectedListener {
        public void onTabSelected(int position);
    }


    public TvTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the flag that makes a ViewGroup skip drawing by default, so this layout draws
        // itself.
        setWillNotDraw(false);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tv_tab_bar_view, this);
        setOrientation(VERTICAL);
        // 50 dp converted to pixels.
        setMinimumHeight(AppUtil.dp2px(50.0F));

        setBackgroundColor(getResources().getColor(R.color.primary_home_tab_bar));
    }


    /**
     * Marks only home as selected; it neither clears the me tab nor notifies the listener.
     */
    private void updateSelectedState() {
        tabHomeIcon.setSelected(true);
        tabHomeTitle.setSelected(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        tabHomeIcon = (ImageView) findViewById(R.id.tab_home);
        tabHomeTitle = (TextView) findViewById(R.id.tab_home_title);
        homeTabLayout = (RelativeLayout) findViewById(R.id.relativelayout_home_tab);
        homeTabLayout.setOnClickListener(this);
        tabMeIcon = (ImageView) findViewById(R.id.tab_me);
        tabMeTitle = (TextView) findViewById(R.id.tab_me_title);
        meTabLayout = (RelativeLayout) findViewById(R.id.relativelayout_me_tab);
        meTabLayout.setOnClickListener(this);
        redPointView = (ImageView) findViewById(R.id.update_grade_point);
        dividerLine = findViewById(R.id.divide_line);
        dividerLine.setBackgroundColor(getResources().getColor(R.color.color_black_333333));
        updateSelectedState();
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        tabHomeIcon.setSelected(false);
        tabHomeTitle.setSelected(false);
        tabMeIcon.setSelected(false);
        tabMeTitle.setSelected(false);

        // The tapped tab layout is also marked selected, besides the icon and title set below.
        v.setSelected(true);

        selectedIndex = 0;
        switch (v.getId()) {
            case R.id.relativelayout_home_tab:
                selectedIndex = 0;
                tabHomeIcon.setVisibility(VISIBLE);
                tabHomeIcon.setSelected(true);
                tabHomeTitle.setSelected(true);
                // Home uses the primary tab-bar color with a dark divider, and me switches to the
                // W1 and G12 colors, so the bar's look follows the selected tab.
                setBackgroundColor(getResources().getColor(R.color.primary_home_tab_bar));
                dividerLine.setBackgroundColor(getResources().getColor(R.color.color_black_333333));
                playScaleAnimation(tabHomeIcon);
                break;

            case R.id.relativelayout_me_tab:
                selectedIndex = 1;
                tabMeIcon.setSelected(true);
                tabMeTitle.setSelected(true);
                setBackgroundColor(getResources().getColor(R.color.W1));
                dividerLine.setBackgroundColor(getResources().getColor(R.color.G12));
                playScaleAnimation(tabMeIcon);
                break;
        }

        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(selectedIndex);
        }
    }

    /**
     * Acts only when that tab's icon is enabled, and ignores indexes other than 0 and 1; going
     * through performClick notifies the listener just as a tap does.
     */
    public void setCurrentSelected(int index) {
        switch (index) {
            case 0:
                if (tabHomeIcon.isEnabled()) {
                    homeTabLayout.performClick();
                }
                break;
            case 1:
                if (tabMeIcon.isEnabled()) {
                    meTabLayout.performClick();
                }
                break;
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRedPointVisibly(int visibly) {
        redPointView.setVisibility(visibly);
    }

    /**
     * Animates both scale axes from 1.0 up to 1.2 and back to 1.0 over 250 ms, so the view ends at
     * its normal size.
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
}
