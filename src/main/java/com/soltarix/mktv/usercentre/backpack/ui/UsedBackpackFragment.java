/*
 * Lists the tickets of status 1; a tap asks the UsedModelImpl for that ticket's exchange code.
 */
package com.soltarix.mktv.usercentre.backpack.ui;

import com.soltarix.mktv.usercentre.backpack.model.UsedModelImpl;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.usercentre.backpack.model.inter.IBaseUserModel;

/** Backpack tab "已使用": tapping a ticket shows its exchange code. */
public class UsedBackpackFragment extends TicketListFragment {
    /**
     * Typed reference to the model that createModel builds, kept for requestExtendCode, which
     * IBaseUserModel does not declare.
     */
    private UsedModelImpl model;

    @Override
    protected int status() {
        return 1;
    }

    @Override
    protected IBaseUserModel createModel() {
        model = new UsedModelImpl(this);
        return model;
    }

    @Override
    protected void onTicketClick(Ticket ticket) {
        model.requestExtendCode(ticket.getId());
    }
}
