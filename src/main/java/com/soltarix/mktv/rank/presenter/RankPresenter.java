/*
 * Builds a GET request to the per-user rank endpoint and routes the answer to a
 * RankContract.RankView. A result code of 0 delivers the list, and any other code or a transport
 * failure delivers an error code and message. Results that arrive while the view field is null are
 * dropped.
 */
package com.soltarix.mktv.rank.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.rank.model.RankItemBean;

/**
 * Loads a user's contributor ranking (range such as "total", limit entries from skip).
 */
public class RankPresenter extends BasePresenter<RankContract.RankView> {

    public RankPresenter(RankContract.RankView view) {
        super(view);
    }

    /**
     * skip is the offset and limit the page size, so limit 20 with skip 40 asks for the third page
     * of 20.
     */
    public void loadRank(int uid, String range, int limit, int skip) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.RANK_LIST_BY_USER)
                .addParam("uid", uid)
                .addParam("range", range)
                .addParam("limit", limit)
                .addParam("skip", skip)
                .build()
                .get(new ResponseCallback<ResultData<ListData<RankItemBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<RankItemBean>> result, String message, int code) {
                        // The answer arrives asynchronously, so the view may already be gone by
                        // now.
                        if (view == null) return;
                        if (result.getCode() == 0) {
                            view.showRankList(result.getData().getList());
                        } else {
                            // On a server-side refusal, the error carries the body's own code and
                            // message, not the callback's code argument.
                            view.showRankError(result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (view != null) {
                            view.showRankError(code, message);
                        }
                    }
                });
    }
}
