/*
 * Drives the question home screen. It asks IQuestionHomeModel for page info, invite binding and
 * banners, and requests an anchor's feed directly through ApiClient. Each result becomes a call on
 * QuestionHomeContract.View2, guarded by a null check on the view inherited from BasePresenter.
 * Binding an invite code also shows a toast chosen by the result and posts the InviteBean on the
 * default EventBus, so subscribers outside this view receive it. Calls are independent, and the
 * presenter keeps only the model reference.
 */
package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.api.request.callback.ApiCallback;
import com.soltarix.mktv.api.request.callback.DataCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.home2.model.IQuestionHomeModel;
import com.soltarix.mktv.home2.model.InviteBean;
import com.soltarix.mktv.home2.model.QuestionHomeBean;
import com.soltarix.mktv.home2.model.QuestionHomeModel;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuestionHomePresenter extends BasePresenter<QuestionHomeContract.View2> {

    private IQuestionHomeModel questionHomeModel;

    public QuestionHomePresenter(QuestionHomeContract.View2 view) {
        super(view);
        // The model is always the concrete QuestionHomeModel; nothing in this class replaces it.
        questionHomeModel = new QuestionHomeModel();
    }

    public void loadQuestionHome() {
        questionHomeModel.httpQuestionhomeInfo(new DataCallback<QuestionHomeBean>() {
            @Override
            public void onSuccess(QuestionHomeBean data) {
                if (view != null) {
                    view.onQuestionHomeLoaded(data);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (view != null) {
                    view.onError(s);
                }
            }
        });
    }

    /**
     * 绑定邀请码
     */
    public void bindInviteCode(String invitationCode) {
        questionHomeModel.httpBindInviteCode(invitationCode, new DataCallback<InviteBean>() {
            @Override
            public void onSuccess(InviteBean data) {
                // A missing view or a null InviteBean skips everything below, including the toast
                // and the EventBus post.
                if (view != null && data != null) {
                    view.onInviteBound(data);
                    // A result of 1 picks the first toast text, and every other value, including
                    // 0, picks the second.
                    if (data.getResult() == 1) {
                        ToastUtil.show("绑定成功，下一场开始即可使用");
                    } else {
                        ToastUtil.show("成功获得道具奖励");
                    }
                    // 通知邀请码绑定结果
                    EventBus.getDefault().post(new EventCodes.EventMessage<InviteBean>(148, data));
                }
            }

            @Override
            public void onError(int i, String s) {
                if (view != null) {
                    view.onError(s);
                }
            }
        });
    }

    public void loadBanner() {
        // Receives the already unwrapped carousel list. A null list can reach onBannerLoaded,
        // while a code-0 reply without data never reaches this callback.
        questionHomeModel.httpGetBanner(new ApiCallback<Carousel>() {
            @Override
            public void onSuccess(List<Carousel> list) {
                if (view != null) {
                    view.onBannerLoaded(list);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (view != null) {
                    view.onError(s);
                }
            }
        });
    }

    /**
     * 获取主播信息
     */
    public void loadFeed(final String streamId, final int anchorId) {
        // Bypasses the model and sends stream_id and anchor_id as query parameters. Both values
        // are captured so onFeedLoaded can return them with the data.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.STREAM_FEED)
                .addParam("stream_id", streamId)
                .addParam("anchor_id", anchorId)
                .build().get(new ResponseCallback<ResultData<FeedModel>>() {
            @Override
            public void onSuccess(ResultData<FeedModel> object, String code, int id) {
                onResult(object, code, id);
            }

            public void onResult(ResultData<FeedModel> res, String msg, int code) {
                if (view != null && res != null) {
                    if (res.getCode() == 0) {
                        // Code 0 passes getData() as is, so the view may receive a null FeedModel.
                        view.onFeedLoaded(res.getData(), streamId, anchorId);
                    } else {
                        // A non-zero code is routed through this callback's own onFail, so server
                        // errors and transport failures both end in view.onError with only the
                        // message.
                        onFail(code, res.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int id, String msg) {
                if (view != null) {
                    view.onError(msg);
                }
            }
        });
    }
}
