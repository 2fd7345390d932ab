/*
 * The view side of the rank screen: it receives either the loaded list or an error code and
 * message.
 */
package com.soltarix.mktv.rank.presenter;

import com.soltarix.mktv.rank.model.RankItemBean;

import java.util.List;

public interface RankContract {

    interface RankView {
        void showRankList(List<RankItemBean> list);

        void showRankError(int code, String msg);
    }
}
