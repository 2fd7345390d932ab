/*
 * Loads one drama's detail over the API and hands it to the view. The presenter builds a GET
 * request carrying the drama id. Its callback either passes the data to the view and logs an
 * analytics event, or toasts the server message or the HTTP failure text.
 */
package com.soltarix.mktv.shortvideo.record;

import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.common.mvp.BasePresenterImpl;
import com.soltarix.mktv.common.mvp.base.BaseModel;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.view.custom.ToastUtil;

public class DramaDetailPresenter  extends BasePresenterImpl implements DramaDetailContract.DramaDetailPresenterContract {
    @Override
    protected BaseModel getModel() {
        return createModel();
    }
    public DramaDetailPresenter(DramaDetailContract.DramaDetailView view) {
        super(view);
    }
    /**
     * Returns null here; getModel delegates to this method, so a subclass that needs a model
     * overrides it.
     */
    protected DramaDetailContract.DramaDetailModel createModel(){
        return null;
    }

    public void loadDramaDetail(String dramaId) {
        com.soltarix.mktv.api.request.ApiClient.RequestBuilder rb = new com.soltarix.mktv.api.request.ApiClient.RequestBuilder().setUrl(ApiUrls.DRAMA_DETAIL).addParam("id",dramaId);
        rb.build().get(new com.soltarix.mktv.api.request.ResponseCallback<ResultData<DramaDetailBean>>() {

            @Override
            public void onSuccess(ResultData<DramaDetailBean> result, String responseExtra, int httpCode) {
                // Only code 0 reaches showDrama; any other code toasts the server's message and
                // leaves the view unchanged.
                if(result.getCode()==0){
                    ((DramaDetailContract.DramaDetailView) view).showDrama(result.getData());
                    Analytics.logEvent("mv_play_click_like");
                }else {
                    ToastUtil.showToast(result.getMessage());
                }
            }

            @Override
            public void onFail(int httpCode, String responseData) {
                ToastUtil.showToast(responseData);
            }


        });
    }
}
