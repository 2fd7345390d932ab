package com.soltarix.mktv.api.model;

import java.util.List;

/**
 * A reply whose "list" holds the items.
 */
public class ResultListData<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
