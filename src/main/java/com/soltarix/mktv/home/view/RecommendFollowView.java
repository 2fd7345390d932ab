/*
 * Shows a grid of recommended users that can be ticked, plus a button that follows every ticked
 * user in one request. The view is its own RecommendFollowPresenter callback. refreshData asks for
 * users, and onFollowItemsLoaded swaps in the new list. A follow success or error is passed on to
 * the FollowActionListener set by the host. Selection state lives on each RecommendFollowItem; the
 * adapter's select listener changes it and turns the follow button on or off.
 */
package com.soltarix.mktv.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.home.adapter.RecommendFollowAdapter;
import com.soltarix.mktv.home.model.RecommendFollowItem;
import com.soltarix.mktv.home.presenter.RecommendFollowContract;
import com.soltarix.mktv.home.presenter.RecommendFollowPresenter;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.recyclerview.builder.LayoutBuilders;

import java.util.ArrayList;
import java.util.List;

public class RecommendFollowView extends LinearLayout implements RecommendFollowContract.RecommendFollowView2 {
    private RecommendFollowPresenter recommendPresenter;
    private RecommendFollowAdapter recommendAdapter;
    private RecyclerView recommendRecycler;
    private Button followAllButton;
    private RelativeLayout titleLayout;
    private LayoutBuilders recyclerHelper;
    /**
     * The isSelect flags on these items decide both the button state and which uids get followed;
     * onFollowItemsLoaded replaces the whole list.
     */
    private List<RecommendFollowItem> followItems = new ArrayList<>();
    /**
     * Must be set before any follow result or error arrives, because onError and onFollowSuccess
     * call it directly.
     */
    private FollowActionListener followListener;


    public void setFollowListener(FollowActionListener l) {
        this.followListener = l;
    }
    private Context context;
    public RecommendFollowView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RecommendFollowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RecommendFollowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.home_recommend_follow_view, this);
        // Gives the view full width and a wrap-content height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // Created before initButton so the follow button's handler has a presenter to call.
        recommendPresenter = new RecommendFollowPresenter(this);
        initButton();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initButton() {
        titleLayout = (RelativeLayout) ViewUtils.findView(this, R.id.recommond_title);
        recommendRecycler = (RecyclerView) ViewUtils.findView(this, R.id.recommend_recycler_view);
        followAllButton = (Button) ViewUtils.findView(this, R.id.onekey_recommend);
        // With no network, shows a fixed toast and sends nothing. Otherwise it collects the uids
        // of selected items in list order; for example, A and C selected out of A, B, C gives [uid
        // of A, uid of C]. If nothing is selected, an empty list is still passed to followUsers.
        followAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("follow_all_follow");
               if (AppUtil.isNetworkAvailable())
               {
                List<Integer> selectItems = new ArrayList<>();
                for (int i = 0; i < followItems.size(); i++) {
                    if (followItems.get(i).isSelect()) {
                        selectItems.add(followItems.get(i).getmUser().getUid());
                    }
                }
                recommendPresenter.followUsers(selectItems);}
                else
                    {
                        ToastUtil.showToast("网络异常，请稍后重试");
                    }
            }
        });
        initRecycler();
    }

    /**
     * Enabled and clickable are always set together, so a disabled button also ignores taps.
     */
    private void setFollowButtonEnabled(boolean isOk) {
        if (isOk) {
            followAllButton.setEnabled(true);
            followAllButton.setClickable(true);
        } else {
            followAllButton.setEnabled(false);
            followAllButton.setClickable(false);
        }
    }

    /**
     * Starts a load whose result comes back in onFollowItemsLoaded.
     */
    public void refreshData() {
        if (recommendPresenter != null) {
            recommendPresenter.loadRecommendUsers();
        }
    }

    private void initRecycler() {
        recommendAdapter = new RecommendFollowAdapter(followItems, R.layout.recommend_follow_item_view);
        Logger.info("msmith",""+recommendAdapter);

        if (recyclerHelper == null) {
            // Three-column grid bound to the adapter that holds followItems.
            recyclerHelper = new LayoutBuilders.Builder()
                    .setLayoutType(LayoutBuilders.LayoutType.Grid)
                    .setSpanCount(3)
                    .build()
                    .into(recommendRecycler)
                    .withAdapter(recommendAdapter);
        }

        recommendAdapter.setListener(new RecommendFollowAdapter.OnSelectListener() {
            @Override
            public void onClick(int position, boolean isSelect) {
                // Stores the new flag on the tapped item, then scans the list. count stops rising
                // at the first selected item, so it equals the list size only when nothing is
                // selected. For example, with three items and only the second selected, the loop
                // breaks at i=1 with count 1 and the button is enabled; with none selected, count
                // reaches 3 and the button is disabled.
                followItems.get(position).setSelect(isSelect);
                int count = 0;
                for (int i = 0; i < followItems.size(); i++) {
                    if (followItems.get(i).isSelect()) {
                        setFollowButtonEnabled(true);
                        break;
                    }
                    count++;
                }
                if (count == followItems.size()) {
                    setFollowButtonEnabled(false);
                }
            }
        });
    }

    /**
     * Hides the grid, button and title together while the view itself stays visible; showContent
     * reverses this.
     */
    public void hideContent() {
        recommendRecycler.setVisibility(GONE);
        followAllButton.setVisibility(GONE);
        titleLayout.setVisibility(GONE);
    }

    public void showContent() {
        recommendRecycler.setVisibility(VISIBLE);
        followAllButton.setVisibility(VISIBLE);
        titleLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onError(int type, String errmsg) {
        followListener.onFollowError(type, errmsg);
    }

    @Override
    public void onFeedsLoaded(List<FeedModel> model) {
    }

    @Override
    public void onFollowItemsLoaded(List<RecommendFollowItem> recommendFollowItems) {
        // Keeps the new list reference so later selection taps and the follow button read the same
        // items the adapter shows.
        this.followItems = recommendFollowItems;
        recommendAdapter.setData(followItems);
    }

    @Override
    public void onFollowSuccess() {
        followListener.onFollowComplete();
    }

    public interface FollowActionListener {
        void onFollowComplete();

        void onFollowError(int type, String errmsg);
    }
}
