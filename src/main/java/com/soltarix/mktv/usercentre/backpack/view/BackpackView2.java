/*
 * Declares the callbacks a backpack ticket screen exposes: showing and hiding loading, refresh and
 * load-more completion, ticket pages, the empty, error and network-error states, and toasts.
 */
package com.soltarix.mktv.usercentre.backpack.view;

import com.soltarix.mktv.common.mvp.inter.BaseView;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;

import java.util.List;

public interface BackpackView2 extends BaseView
{

    void showEmptyView();

    void showTickets(int currentPage, List<Ticket> tickets);

    void onRefreshComplete();

    void showErrorPage();

    void showNetworkError();

    void showLoading();

    void hideLoading();

    void onLoadMoreComplete();

    void showToast(String msg);

    void showLoadMore();
}
