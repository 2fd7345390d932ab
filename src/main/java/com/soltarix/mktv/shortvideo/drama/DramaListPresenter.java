/*
 * Fetches the next drama from the server and passes it to a DramaContract.DramaView. A response
 * with code 0 and non-null data is shown through showDrama. The offset that response carries is
 * stored, so the following loadNextDrama call sends it as its offset parameter. Any other response
 * reaches showError. The model comes from createModel through getModel.
 */
package com.soltarix.mktv.shortvideo.drama;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Drama;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.mvp.BasePresenterImpl;
import com.soltarix.mktv.common.mvp.base.BaseModel;
import com.soltarix.mktv.shortvideo.model.ShortVideoModel;

public class DramaListPresenter extends BasePresenterImpl implements DramaContract.DramaPresenterContract {

    /**
     * Offset sent with each request. It starts at 0 and is replaced only by the offset of a drama
     * that was actually shown.
     */
    private int offset = 0;

    @Override
    protected BaseModel getModel() {
        return createModel();
    }

    public DramaListPresenter(DramaContract.DramaView view) {
        super(view);
    }

    /**
     * getModel always delegates here, so a subclass can override this to supply another
     * model.
     */
    protected DramaContract.DramaModelContract createModel() {
        return new ShortVideoModel( this);
    }

    public void loadNextDrama() {

        new ApiClient.RequestBuilder().setUrl(ApiUrls.NEXT_DRAMA)
                .addParam("offset", Integer.valueOf(offset))
                .setFullBody(true)
                .build()
                .get(new ResponseCallback<ResultData<Drama>>() {
                    @Override
                    public void onSuccess(ResultData<Drama> data, String str, int id) {
                        // A null payload and a non-zero code both go to showError with the server
                        // message, and neither changes offset.
                        if (data.getData() != null && data.getCode() == 0){
                            Drama shortVideoModel = data.getData();
                            ((DramaContract.DramaView) view).showDrama(String.valueOf(shortVideoModel.getDramaId()), shortVideoModel.getOffset(), shortVideoModel.getTopicTitle(),shortVideoModel.getDramaTitle());
                            offset = data.getData().getOffset();
                        }else {
                            ((DramaContract.DramaView) view).showError(data.getMessage());
                        }
                    }

                    // Transport failures reach neither the view nor offset, so a retry sends the
                    // same offset again.
                    @Override
                    public void onFail(int code, String message) {
                    }
                });
    }
}
