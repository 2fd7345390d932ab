package com.soltarix.mktv.usercentre.model;

/**
 * Recharge product configuration.
 */
public class ProductModel {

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
