/*
 * Loads one page of backpack tickets filtered by status and reports the outcome to the presenter
 * held by the BasePresenter parent. request builds a GET to the ticket-list URL and turns the
 * zero-based page into a skip offset using the current limit. The callback maps the reply to
 * showTicketList, showEmptyList or showLoadError. setLimit changes the page size only for requests
 * built after it is called, because limit is read each time a request is built.
 */
package com.soltarix.mktv.usercentre.backpack.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.mvp.BasePresenter;
import com.soltarix.mktv.usercentre.backpack.model.bean.Ticket;
import com.soltarix.mktv.usercentre.backpack.model.inter.IBaseUserModel;
import com.soltarix.mktv.usercentre.backpack.presenter.inter.BackpackPresenter;

import java.util.List;

public class BaseUserModel<T extends BackpackPresenter> extends BasePresenter<T> implements IBaseUserModel
{

    /**
     * Page size, and also the multiplier for the skip offset. It defaults to 5 and is
     * package-visible, so it can be changed directly or through setLimit.
     */
    int limit = 5;//每页加载的条目数

    public BaseUserModel(T view)
    {
        super(view);
    }

    @Override
    public void request(int status, final int page)
    {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        // skip is limit * page. With the default limit of 5, page 0 asks for items 0-4 and page 2
        // skips 10 and asks for items 10-14.
        builder.setUrl(ApiUrls.TICKET_LIST)
                .addParam("status", status)
                .addParam("skip", String.valueOf(limit * page))
                .addParam("limit", String.valueOf(limit))
                .build()
                .get(new ResponseCallback<ResultData<ListData<Ticket>>>()
                {
                    @Override
                    public void onSuccess(ResultData<ListData<Ticket>> response, String message, int code)
                    {
                        handleResult(response, message, code);
                    }

                    public void handleResult(ResultData<ListData<Ticket>> result, String message, int code)
                    {
                        // A null body and any non-zero result code both end in showLoadError.
                        if(result != null && result.getCode() == 0)
                        {
                            ListData<Ticket> data = result.getData();
                            List<Ticket> tickets = data.getList();
                            if(null != tickets)
                            {
                                // An empty list is reported as its own state, not as a load error,
                                // and the method returns before showTicketList.
                                if(tickets.size() == 0)
                                {
                                    mPresenter.showEmptyList();
                                    return;
                                }
                                //填充数据
                                mPresenter.showTicketList(tickets);
                            }
                            else
                            {
                                mPresenter.showLoadError();
                            }

                        }
                        else
                        {
                            mPresenter.showLoadError();
                        }

                    }

                    @Override
                    public void onFail(int code, String message)
                    {
                        // A request failure produces the same presenter call as a bad result code,
                        // with no code or message passed on, so the two cases look the same to the
                        // presenter.
                        mPresenter.showLoadError();
                    }
                });
    }


    @Override
    public void setLimit(int limit)
    {
        // This takes effect from the next request call; a request already sent keeps the skip and
        // limit it was built with.
        this.limit = limit;
    }
}
