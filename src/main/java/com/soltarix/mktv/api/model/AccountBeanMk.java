package com.soltarix.mktv.api.model;

import java.util.List;

/**
 * The user's account (ApiUrls.ACCOUNT_INFO): one item per currency, e.g.
 * {"items":[{"type":"gold","num":120.5},{"type":"diamond","num":30}]}.
 */
public class AccountBeanMk {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public static class Item {
        private String type;
        private double num;

        public Item(String type, double num) {
            this.type = type;
            this.num = num;
        }

        public String getType() {
            return type;
        }

        public double getNum() {
            return num;
        }

        public void setNum(double num) {
            this.num = num;
        }
    }
}
