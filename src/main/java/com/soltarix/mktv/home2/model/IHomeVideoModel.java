/*
 * Declares the two asynchronous home video feed requests, both paged by skip and skipFlag and
 * answered through a DataCallback.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.request.callback.DataCallback;

public interface IHomeVideoModel {


    void getAttentionList(int skip, int skipFlag, final DataCallback<HomeVideoBean> callback);

    void getChoiceList(int skip, int skipFlag, final DataCallback<HomeVideoBean> callback);
}
