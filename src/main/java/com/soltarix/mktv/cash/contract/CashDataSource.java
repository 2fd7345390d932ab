/*
 * Declares the callback through which the cash screen receives withdrawal pages, the account
 * detail and load errors.
 */
package com.soltarix.mktv.cash.contract;

import com.soltarix.mktv.cash.model.CashAccountDetail;
import com.soltarix.mktv.cash.model.WithdrawHistory;

import java.util.List;

public interface CashDataSource {

    interface Callback {
        void loadWithdraws(List<WithdrawHistory.WithdrawBean> list, boolean isMore);

        void onAccountDetail(CashAccountDetail data);

        void onLoadError(int status, String msg);
    }
}
