/*
 * Lists the tickets of status 2 through a plain BaseUserModel. It keeps the base onTicketClick, so
 * tapping a ticket does nothing.
 */
package com.soltarix.mktv.usercentre.backpack.ui;

import com.soltarix.mktv.usercentre.backpack.model.BaseUserModel;
import com.soltarix.mktv.usercentre.backpack.model.inter.IBaseUserModel;
import com.soltarix.mktv.usercentre.backpack.presenter.inter.BackpackPresenter;

/** Backpack tab "已过期". */
public class ExpiredBackpackFragment extends TicketListFragment {
    @Override
    protected int status() {
        return 2;
    }

    @Override
    protected IBaseUserModel createModel() {
        return new BaseUserModel<BackpackPresenter>(this);
    }
}
