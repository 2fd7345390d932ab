/*
 * Callbacks a recharge view receives: the recharge bonus config, the charge product list, the
 * user's helmets, and a text when a recharge is done.
 */
package com.soltarix.mktv.recharge.presenter;

import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.usercentre.model.UserHelmet;

import java.util.List;

public interface RechargeContract {

    interface RechargeView {
        void onGivenConfig(ProductModel.GivenConfigBean bean);

        void onChargeProducts(List<ChargeProduct> chargeProductList);

        void onHelmets(List<UserHelmet> helmetList);

        void onRechargeDone(String text);
    }
}
