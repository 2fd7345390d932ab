package com.soltarix.mktv.cash.model;

import java.util.List;

/** A page of the withdrawal history. */
public class WithdrawHistory {
    private List<WithdrawBean> list;

    public List<WithdrawBean> getList() {
        return list;
    }

    /** One withdrawal: the amount (yuan), when it was asked for, and its state. */
    public static class WithdrawBean {
        private String money;
        private String createTime;
        private String status;

        public String getMoney() {
            return money;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getStatus() {
            return status;
        }
    }
}
