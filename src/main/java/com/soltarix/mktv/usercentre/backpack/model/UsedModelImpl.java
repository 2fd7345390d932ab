/*
 * Gives the used-tickets view the same exchange-code lookup as UnUsedModelImpl, on top of the
 * paged ticket loading from BaseUserModel. requestExtendCode sends a GET with ticketId and passes
 * the reply to showExchangeCode or showToast on the UsedView.
 */
package com.soltarix.mktv.usercentre.backpack.model;

import android.text.TextUtils;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.usercentre.backpack.model.bean.ExchangeCode;
import com.soltarix.mktv.usercentre.backpack.model.inter.IUsedModel;
import com.soltarix.mktv.usercentre.backpack.presenter.inter.UsedView;

public class UsedModelImpl extends BaseUserModel<UsedView> implements IUsedModel
{
    public UsedModelImpl(UsedView view)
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
                // Only a zero result code reaches the code display, and even then an empty or null
                // code string is dropped without any feedback.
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
                   // Any other result code is shown to the user as the server's message.
                   mPresenter.showToast(result.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message) {
              // A network or request failure shows a fixed message; the code and message received
              // here are discarded.
              mPresenter.showToast("获取兑换码失败");
            }
        });
    }
}
