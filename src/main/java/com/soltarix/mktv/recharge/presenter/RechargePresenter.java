package com.soltarix.mktv.recharge.presenter;

import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.usercentre.config.ProductConfigStore;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ProductModel;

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
     * Saves the recharge bonus config of the charge products answer (the Me tab reads it again on
     * event 50), then hands the view the products and the config.
     */
    public void start() {
        DataManager.getInstance().loadChargeProducts(new DataManager.Callback<ProductModel>() {
            @Override
            public void accept(ProductModel data) {
                ProductModel.GivenConfigBean given = data == null ? null : data.getGivenConfig();
                ProductConfigStore.saveProductConfig(given);
                if (view == null) {
                    return;
                }
                List<ChargeProduct> list = data == null || data.getList() == null ? new ArrayList<ChargeProduct>() : data.getList();
                view.onChargeProducts(list);
                view.onGivenConfig(given);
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
