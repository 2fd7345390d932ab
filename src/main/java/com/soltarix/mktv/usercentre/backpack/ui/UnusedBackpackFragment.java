/*
 * Lists the tickets of status 0; a tap asks the UnUsedModelImpl for that ticket's exchange code.
 */
package com.soltarix.mktv.usercentre.backpack.ui;

import com.soltarix.mktv.usercentre.backpack.model.UnUsedModelImpl;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.usercentre.backpack.model.inter.IBaseUserModel;

/** Backpack tab "未使用": tapping a ticket shows its exchange code. */
public class UnusedBackpackFragment extends TicketListFragment {
    /**
     * Typed reference to the model that createModel builds, kept for requestExtendCode, which
     * IBaseUserModel does not declare.
     */
    private UnUsedModelImpl model;

    @Override
    protected int status() {
        return 0;
    }

    @Override
    protected IBaseUserModel createModel() {
        model = new UnUsedModelImpl(this);
        return model;
    }

    @Override
    protected void onTicketClick(Ticket ticket) {
        model.requestExtendCode(ticket.getId());
    }
}
