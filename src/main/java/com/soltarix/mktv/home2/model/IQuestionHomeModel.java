/*
 * Declares the question home requests. Page info and invite-code binding each answer with one bean
 * through DataCallback, while the banner request answers with a list through ApiCallback.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.request.callback.ApiCallback;
import com.soltarix.mktv.api.request.callback.DataCallback;

public interface IQuestionHomeModel {

    void httpQuestionhomeInfo(DataCallback<QuestionHomeBean> callback);

    void httpBindInviteCode(String invitationCode, DataCallback<InviteBean> callback);

    void httpGetBanner(ApiCallback<Carousel> callback);

}
