/*
 * Adds exchange-code fetching for the unused-tickets view on top of the paged ticket loading
 * inherited from BaseUserModel. requestExtendCode sends the ticket id to the exchange-code URL. It
 * reports back through showExchangeCode or showToast on the UnUsedView.
 */
package com.soltarix.mktv.usercentre.backpack.model;

import android.text.TextUtils;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.usercentre.backpack.model.bean.ExchangeCode;
import com.soltarix.mktv.usercentre.backpack.model.inter.IUnUsedModel;
import com.soltarix.mktv.usercentre.backpack.presenter.inter.UnUsedView;

public class UnUsedModelImpl extends BaseUserModel<UnUsedView> implements IUnUsedModel
{
    public UnUsedModelImpl(UnUsedView view)
    {
        super(view);
    }

    @Override
    public void requestExtendCode(int id)
    {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.TICKET_EXCHANGE_CODE).addParam("ticketId", id).build().get(new ResponseCallback<ResultData<ExchangeCode>>() {
            @Override
            public void onSuccess(ResultData<ExchangeCode> response, String message, int code) {
                handleResult(response,message, code);
            }

            public void handleResult(ResultData<ExchangeCode> result, String message, int code)
            {
                // A zero result code with a non-empty code string shows the code. A zero result
                // whose code is empty or null shows nothing at all.
                if (result.getCode() == 0)
                {
                    String ticketCode = result.getData().getCode();
                    if (!TextUtils.isEmpty(ticketCode))
                    {
                       mPresenter.showExchangeCode(ticketCode);
                    }

                }
                else
                {
                   // A non-zero result code shows the server's own message as a toast.
                   mPresenter.showToast(result.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message) {
              // A request failure shows a fixed Chinese message instead, ignoring the code and
              // message passed in here.
              mPresenter.showToast("获取兑换码失败");
            }
        });
    }

}
