package com.soltarix.mktv.api.model;

import java.util.List;

/**
 * A "data" object that carries its items under "list".
 */
public class ListData<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
