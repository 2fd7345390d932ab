package com.soltarix.mktv.usercentre.model;

/**
 * A recharge product offered in the wallet: its id, price (yuan) and the diamonds it gives.
 */
public class ChargeProduct {
    private int commodityId;
    private String price;
    private Items items;

    public int getCommodityId() {
        return commodityId;
    }

    public String getPrice() {
        return price;
    }

    public Items getItems() {
        return items;
    }

    public static class Items {
        private int diamond;

        public int getDiamond() {
            return diamond;
        }
    }
}
