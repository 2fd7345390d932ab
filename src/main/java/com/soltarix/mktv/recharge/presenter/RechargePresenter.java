package com.soltarix.mktv.recharge.presenter;

import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.usercentre.model.ChargeProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the recharge products for a recharge view.
 */
public class RechargePresenter {
    private RechargeContract.RechargeView view;

    public RechargePresenter(RechargeContract.RechargeView view) {
        this.view = view;
    }

    /**
     * Hands the charge products to the view, then the recharge bonus config (none is known, so
     * the view clears its bonus text).
     */
    public void start() {
        DataManager.getInstance().loadChargeProducts(new DataManager.Callback<ListData<ChargeProduct>>() {
            @Override
            public void accept(ListData<ChargeProduct> data) {
                if (view == null) {
                    return;
                }
                List<ChargeProduct> list = data == null || data.getList() == null ? new ArrayList<ChargeProduct>() : data.getList();
                view.onChargeProducts(list);
                view.onGivenConfig(null);
            }
        });
    }

    /**
     * The view is gone: later results are dropped.
     */
    public void detach() {
        view = null;
    }
}
