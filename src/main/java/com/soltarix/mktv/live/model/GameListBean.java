/*
 * Carries one list of GameBean entries, read back through getList; nothing here fills it.
 */
package com.soltarix.mktv.live.model;

import java.util.List;

public class GameListBean {
    private List<GameBean> list;

    public List<GameBean> getList() {
        return list;
    }
}
