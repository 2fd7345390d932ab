/*
 * Binds each withdrawal to a cash_withdraw_item row, showing the amount, the request time and the
 * status text.
 */
package com.soltarix.mktv.cash.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soltarix.mktv.R;
import com.soltarix.mktv.cash.model.WithdrawHistory;

import java.util.List;

/** Rows of the withdrawal history. */
public class CashMainAdapter extends BaseQuickAdapter<WithdrawHistory.WithdrawBean, BaseViewHolder> {

    public CashMainAdapter(List<WithdrawHistory.WithdrawBean> data) {
        super(R.layout.cash_withdraw_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawHistory.WithdrawBean item) {
        // Money is a string and is joined in as it is, so "50.00" shows as 提现50.00元; time and
        // status are shown exactly as the server sent them.
        helper.setText(R.id.withdraw_amount, "提现" + item.getMoney() + "元")
                .setText(R.id.withdraw_time, item.getCreateTime())
                .setText(R.id.withdraw_status, item.getStatus());
    }
}
