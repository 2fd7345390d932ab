/*
 * Shows the tickets of one status a page at a time. onCreateView builds the list, creates the
 * subclass's model and asks for page 0; the model answers through the show methods. Those methods
 * add rows, show or hide the load-more button, and report empty or failed loads. The page counter
 * is shared by the button and those callbacks.
 */
package com.soltarix.mktv.usercentre.backpack.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.usercentre.backpack.model.inter.IBaseUserModel;
import com.soltarix.mktv.usercentre.backpack.presenter.inter.UnUsedView;
import com.soltarix.mktv.usercentre.backpack.presenter.inter.UsedView;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.List;

/**
 * One backpack tab: the tickets of one status, a page (5) at a time with a "加载更多" button
 * while pages come full; a tap on a ticket asks for its exchange code where the tab has one.
 */
public abstract class TicketListFragment extends Fragment implements UnUsedView, UsedView {
    /**
     * Page size, given to the model and used to decide whether another page may exist.
     */
    private static final int LIMIT = 5;

    private IBaseUserModel model;
    private LinearLayout rows;
    private TextView stateView;
    private Button moreButton;
    private int page;

    protected abstract int status();

    protected abstract IBaseUserModel createModel();

    /** A ticket row was tapped. */
    protected void onTicketClick(Ticket ticket) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        stateView = new TextView(getContext());
        // stateView stays first and moreButton last, and ticket rows go between them.
        rows.addView(stateView);
        moreButton = new Button(getContext());
        moreButton.setText("加载更多");
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments before the request, so the button asks for the page after the last
                // one requested.
                model.request(status(), ++page);
            }
        });
        rows.addView(moreButton);
        model = createModel();
        // Set before the first request, so page 0 already uses the page size.
        model.setLimit(LIMIT);
        model.request(status(), page);
        return scroll;
    }

    @Override
    public void showEmptyList() {
        moreButton.setVisibility(View.GONE);
        // Only an empty first page shows 暂无卡券; an empty later page keeps the rows already shown.
        if (page == 0) {
            stateView.setText("暂无卡券");
        }
    }

    @Override
    public void showTicketList(List<Ticket> tickets) {
        stateView.setText("");
        for (final Ticket ticket : tickets) {
            TextView row = new TextView(getContext());
            row.setText(ticket.getName() + "  " + ticket.getEndTime());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTicketClick(ticket);
                }
            });
            // Inserts just before moreButton, keeping tickets in arrival order: with rows [state,
            // more], the first ticket goes to index 1 and the next to index 2.
            rows.addView(row, rows.getChildCount() - 1);
        }
        // A full page of 5 keeps the button, since more may follow; a page of 3 hides it.
        moreButton.setVisibility(tickets.size() < LIMIT ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoadError() {
        if (page > 0) {
            // Steps back so the next click asks for the failed page again: if page 2 fails, page
            // returns to 1 and the click asks for 2. Page 0 stays 0.
            page--;
        }
        stateView.setText("加载失败");
    }

    @Override
    public void showExchangeCode(String code) {
        stateView.setText("兑换码：" + code);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }
}
