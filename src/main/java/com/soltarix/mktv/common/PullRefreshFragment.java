package com.soltarix.mktv.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.view.custom.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 下拉刷新页面基类
 */
public abstract class PullRefreshFragment extends BaseFragment implements PtrHandler {
    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    protected boolean userVisible;
    public PtrClassicFrameLayout ptrFrame;
    public LayoutInflater layoutInflater;

    private View contentView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onCreateView, so onUserVisible overrides cannot rely on
        // ptrFrame existing.
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
            onUserHidden();
        }
    }

    protected void onUserVisible() {
    }

    protected void onUserHidden() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 下拉刷新框架
        ptrFrame = (PtrClassicFrameLayout) inflater.inflate(R.layout.ptr_classic_framelayout, container, false);
        initHeader();

        layoutInflater = inflater;
        // Inflated without a parent; ptrFrame supplies the layout params.
        contentView = inflater.inflate(getContentLayoutId(), null);
        ((ViewGroup) ptrFrame.getContentView()).addView(contentView);

        initContent(contentView);

        return ptrFrame;
    }

    private void initHeader() {
        ptrFrame.setPtrHandler(this);//注册下拉刷新的监听
        TVRefreshHeader loadingCircleHeader = new TVRefreshHeader(getContext());
        RelativeLayout rlLayout = (RelativeLayout) loadingCircleHeader.findViewById(R.id.header_rl_layout);
        rlLayout.setBackgroundColor(getResources().getColor(R.color.G4));
        ptrFrame.setHeaderView(loadingCircleHeader);
        ptrFrame.addPtrUIHandler(loadingCircleHeader);
    }

    protected abstract void initContent(View view);

    protected abstract int getContentLayoutId();

    public abstract void onRefreshData();

    public void finishRefresh() {
        ptrFrame.refreshComplete();
    }

    /**
     * 检查是否可以下拉刷新
     *
     * @param frame   the pull to refresh layout
     * @param content the content view
     * @param header  the header view
     * @return a boolean
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks getScrollableView rather than the content argument, so a pull starts only when
        // that view is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, getScrollableView(), header);
    }

    //方法里面执行刷新事件
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        onRefreshData();
    }

    public void scrollToTopAndRefresh() {
        View scrollableView = getScrollableView();
        // Only RecyclerView content is handled; any other view, or null, does nothing.
        if (scrollableView != null && scrollableView instanceof RecyclerView) {
            // 滚到顶部并刷新
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            recyclerView.smoothScrollToPosition(0);
            // The refresh starts 100 ms after the smooth scroll begins.
            scrollableView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrFrame.autoRefresh(true);
                }
            }, 100);
        }
    }

    protected abstract View getScrollableView();

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applies the same shared transition as BaseCompatActivity.
        getActivity().overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    public void showToast(final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.makeText(message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public boolean a(int direction) {
        return false;
    }

    public void a(int y, long duration) {

    }
}
