/*
 * Defines what a question home view receives from QuestionHomePresenter: page info, the
 * invite-binding result, a feed together with the stream and anchor ids it was requested for, the
 * banner carousels, and error text.
 */
package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.home2.model.InviteBean;
import com.soltarix.mktv.home2.model.QuestionHomeBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

public class QuestionHomeContract {

    public interface View2 {

        void onQuestionHomeLoaded(QuestionHomeBean questionHomeBean);

        void onInviteBound(InviteBean inviteBean);

        void onFeedLoaded(FeedModel feedBean, String streamId, int anchorId);

        void onBannerLoaded(List<Carousel> carouselList);

        void onError(String msg);
    }
}
