package com.soltarix.mktv.api.model;

/**
 * The user's account (ApiUrls.ACCOUNT_INFO): one object with the amount of each currency, e.g.
 * {"items":{"gold":120.5,"diamond":30}}; the web bridge hands items to the page as one object.
 */
public class AccountBeanMk {
    private Items items;

    public Items getItems() {
        return items;
    }

    public void setItems(Items items) {
        this.items = items;
    }

    public static class Items {
        private double gold;
        private double diamond;

        public void setGold(double gold) {
            this.gold = gold;
        }

        public double getDiamond() {
            return diamond;
        }

        public void setDiamond(double diamond) {
            this.diamond = diamond;
        }
    }
}
