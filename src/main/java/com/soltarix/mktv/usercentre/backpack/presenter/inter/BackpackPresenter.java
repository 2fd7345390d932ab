package com.soltarix.mktv.usercentre.backpack.presenter.inter;

import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;

import java.util.List;

/** What a ticket list shows for a loaded page. */
public interface BackpackPresenter {
    void showEmptyList();

    void showTicketList(List<Ticket> tickets);

    void showLoadError();
}
