package com.soltarix.mktv.usercentre.model;

import java.util.List;

/**
 * One recharge: when it was made (ms) and the items bought (isGiven 0) or given (isGiven 1);
 * itemId 1 is diamonds, 2 points.
 */
public class ChargeRecord {
    private long createTime;
    private List<ItemsBean> items;

    public long getCreateTime() {
        return createTime;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int isGiven;
        private int itemId;
        private int itemCount;

        public int getIsGiven() {
            return isGiven;
        }

        public int getItemId() {
            return itemId;
        }

        public int getItemCount() {
            return itemCount;
        }
    }
}
