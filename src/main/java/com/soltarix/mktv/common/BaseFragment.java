package com.soltarix.mktv.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.view.custom.ToastUtil;

/**
 * Base of the app's pager fragments. It tells a fragment when it becomes visible or hidden to the
 * user (onVisibilityChanged, with whether this is the first time), and loads its data lazily: once,
 * the first time it is shown (onLazyLoad).
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;

    private boolean viewCreated;
    private boolean visible;
    private boolean shownBefore;
    /**
     * The pager's user-visible hint, as last set.
     */
    protected boolean isVisibleToUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (getUserVisibleHint()) {
            updateVisibility(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
        if (viewCreated) {
            updateVisibility(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewCreated && getUserVisibleHint() && !isHidden()) {
            updateVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewCreated) {
            updateVisibility(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (viewCreated) {
            updateVisibility(!hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        visible = false;
    }

    private void updateVisibility(boolean isVisible) {
        if (isVisible == visible) {
            return;
        }
        visible = isVisible;
        boolean first = isVisible && !shownBefore;
        if (first) {
            shownBefore = true;
        }
        onVisibilityChanged(isVisible, first);
        if (isVisible) {
            onVisibleToUser();
        } else {
            onInvisibleToUser();
        }
        if (first) {
            onLazyLoad();
        }
    }

    /**
     * Called the first time the fragment is shown to the user.
     */
    protected void onLazyLoad() {
    }

    public void onVisibilityChanged(boolean isVisible, boolean isFirstVisible) {
    }

    /**
     * Called when the fragment's tab is selected again while it is shown.
     */
    public void onSelected() {
    }

    /**
     * Scrolls the page back to its top and refreshes it.
     */
    public void scrollToTopAndRefresh() {
    }

    protected void onVisibleToUser() {
    }

    /**
     * Called each time the pager shows this fragment (its user-visible hint turns true), even before
     * its view exists; loads through lazyLoad.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    /**
     * Loads the page each time the pager shows it; checks itself whether its view exists.
     */
    protected void lazyLoad() {
    }

    protected void onInvisibleToUser() {
    }

    protected boolean isFragmentAlive() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    /**
     * Closes the screen that hosts this fragment.
     */
    protected void closePage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void showTip(String tip) {
        ToastUtil.show(tip);
    }

    /**
     * The page's title bar (id title_bar in its layout).
     */
    protected View getTitleBar() {
        return getView().findViewById(com.soltarix.mktv.R.id.title_bar);
    }

    /**
     * Whether the page's content can still scroll in the direction (negative: up), so a
     * surrounding scrollable header lets it scroll first.
     */
    public boolean canScrollVertically(int direction) {
        return false;
    }

    /**
     * A fling the surrounding header could not use up goes on in the page.
     */
    public void onFlingOver(int velocityY, long duration) {
        smoothScroll(velocityY, duration);
    }

    public void smoothScroll(int pixelsY, long duration) {
    }

    protected int getStatusBarHeight() {
        return AppUtil.getStatusBarHeight(context);
    }
}
