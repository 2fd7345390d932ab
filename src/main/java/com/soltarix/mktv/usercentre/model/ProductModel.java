package com.soltarix.mktv.usercentre.model;

import com.soltarix.mktv.api.model.ListData;

/**
 * Recharge product configuration: the charge products answer, its products under "list" and the
 * recharge bonus flags under "givenConfig".
 */
public class ProductModel extends ListData<ChargeProduct> {
    private GivenConfigBean givenConfig;

    public GivenConfigBean getGivenConfig() {
        return givenConfig;
    }

    /**
     * Recharge bonus flags: a first-recharge gift (firstGiven 1) and a gift on every recharge
     * (commonGiven 1).
     */
    public static class GivenConfigBean {
        private int firstGiven;
        private int commonGiven;

        public int getFirstGiven() {
            return firstGiven;
        }

        public int getCommonGiven() {
            return commonGiven;
        }
    }
}
