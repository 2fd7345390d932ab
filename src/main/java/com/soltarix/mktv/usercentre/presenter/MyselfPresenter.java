/*
 * Loads the logged-in user's details, a rank list and dynamic entries from a MyselfModel data
 * source, and forwards them to the view. Each load uses a DataListener: the user arrives through
 * onSuccess, and the rank and dynamic lists arrive through onListSuccess. Every failure goes to
 * showError, and each callback checks that the view is non-null first.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.request.DataListener;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.usercentre.model.MyselfModel;
import com.soltarix.mktv.usercentre.model.WebDynamicEntry;

import java.util.List;

public class MyselfPresenter extends BasePresenter<MyselfContract.MyselfView> {

    /**
     * Each presenter creates its own data source; it cannot be passed in.
     */
    private MyselfContract.MyselfDataSource dataSource = new MyselfModel();

    public MyselfPresenter(MyselfContract.MyselfView view) {
        super(view);
    }

    /**
     * 加载用户信息
     */
    public void loadMyDetailInfo() {
        dataSource.httpGetMyDetailInfo(new DataListener<MKUser>() {
            @Override
            public void onSuccess(MKUser user) {
                // A null user is ignored: the view gets neither the user nor an error.
                if (user != null) {
                    // The roles are stored in the shared DataManager before the view check, so
                    // they are cached even when the view is gone.
                    DataManager.getInstance().setRoles(user.getRoles());
                    if (view != null) {
                        view.showUser(user);
                    }
                }
            }

            @Override
            public void onListSuccess(List<MKUser> list) {

            }

            @Override
            public void onFail(int code, String msg) {
                if (view != null) {
                    view.showError(code, msg);
                }
            }
        });
    }

    /**
     * 加载排行榜信息
     */
    public void loadRankList(int userId, String rankType, int page, int count) {
        dataSource.httpGetRankListByUserId(userId, rankType, page, count, new DataListener<RankItemBean>() {
            @Override
            public void onSuccess(RankItemBean bean) {

            }

            @Override
            public void onListSuccess(List<RankItemBean> list) {
                if (view != null) {
                    view.showRankList(list);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (view != null) {
                    view.showError(code, msg);
                }
            }
        });
    }

    /**
     * 加载动态的信息
     */
    public void loadDynamicEntries() {
        dataSource.httpGetWebDynamicEntries(new DataListener<WebDynamicEntry>() {
            @Override
            public void onSuccess(WebDynamicEntry entry) {

            }

            @Override
            public void onListSuccess(List<WebDynamicEntry> list) {
                if (view != null) {
                    view.showDynamicEntries(list);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (view != null) {
                    view.showError(code, msg);
                }
            }
        });
    }
}
