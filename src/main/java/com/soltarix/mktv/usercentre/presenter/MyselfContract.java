/*
 * Declares the view callbacks and the data-source requests for the user-centre screen.
 * MyselfPresenter calls the data source and forwards what comes back to the view.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.request.DataListener;
import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.usercentre.model.WebDynamicEntry;

import java.util.List;

public class MyselfContract {
    public interface MyselfView {
        void showUser(MKUser user);

        /**
         * Rank entries and dynamic entries come back as lists, while the user comes back as a
         * single object.
         */
        void showRankList(List<RankItemBean> beanList);

        void showDynamicEntries(List<WebDynamicEntry> entryList);

        /**
         * All three loads report failures through this one callback, so the view cannot tell which
         * load failed.
         */
        void showError(int code, String msg);
    }

    public interface MyselfDataSource {
        /**
         * 获取登陆用户的信息
         */
        void httpGetMyDetailInfo(DataListener<MKUser> listener);

        /**
         * 获取排行榜
         */
        void httpGetRankListByUserId(int id, String rankType, int page, int count, DataListener<RankItemBean> listener);


        /**
         * 获取个人中心的动态信息
         */
        void httpGetWebDynamicEntries(DataListener<WebDynamicEntry> listener);

    }
}
