package com.soltarix.mktv.core;

import com.soltarix.mktv.api.model.AccountBeanMk;

/**
 * The current user's account as last fetched (or changed by a page), kept in memory.
 */
public class AccountStore {
    private static AccountBeanMk account = new AccountBeanMk();

    public static synchronized void setAccount(AccountBeanMk bean) {
        account = bean != null ? bean : new AccountBeanMk();
    }

    public static synchronized AccountBeanMk getAccount() {
        return account;
    }

    public static synchronized void setGold(double gold) {
        if (account.getItems() == null) {
            account.setItems(new AccountBeanMk.Items());
        }
        account.getItems().setGold(gold);
    }

    public static synchronized long getDiamonds() {
        return account.getItems() != null ? (long) account.getItems().getDiamond() : 0L;
    }
}
