package com.soltarix.mktv.core;

import com.soltarix.mktv.api.model.AccountBeanMk;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's account as last fetched (or changed by a page), kept in memory.
 */
public class AccountStore {
    public static final String TYPE_GOLD = "gold";
    public static final String TYPE_DIAMOND = "diamond";

    private static AccountBeanMk account = new AccountBeanMk();

    public static synchronized void setAccount(AccountBeanMk bean) {
        account = bean != null ? bean : new AccountBeanMk();
    }

    public static synchronized AccountBeanMk getAccount() {
        return account;
    }

    public static synchronized void setGold(double gold) {
        AccountBeanMk.Item item = findItem(TYPE_GOLD);
        if (item != null) {
            item.setNum(gold);
        } else {
            List<AccountBeanMk.Item> items = account.getItems() != null
                    ? new ArrayList<>(account.getItems()) : new ArrayList<AccountBeanMk.Item>();
            items.add(new AccountBeanMk.Item(TYPE_GOLD, gold));
            account.setItems(items);
        }
    }

    public static synchronized long getDiamonds() {
        AccountBeanMk.Item item = findItem(TYPE_DIAMOND);
        return item != null ? (long) item.getNum() : 0L;
    }

    private static AccountBeanMk.Item findItem(String type) {
        if (account.getItems() != null) {
            for (AccountBeanMk.Item item : account.getItems()) {
                if (type.equals(item.getType())) {
                    return item;
                }
            }
        }
        return null;
    }
}
