/*
 * Sends the short video screen's server requests, one method per action, and reports each outcome
 * to the view or as a toast. Each method builds a request and fires it, and its callback branches
 * on the result code. Code 0 calls the matching view method, often along with an analytics event;
 * other codes show the server message; transport failures show the failure text or a fixed
 * resource. No state is kept between calls. The only shared piece is the inherited view, which
 * callbacks cast back to ShortVideoView, the type the constructor accepts.
 */
package com.soltarix.mktv.shortvideo.record;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.mvp.BasePresenterImpl;
import com.soltarix.mktv.common.mvp.base.BaseModel;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.play.model.PlaybackVideo;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class ShortVideoPresenter extends BasePresenterImpl implements ShortVideoContract.ShortVideoPresenterContract {
    @Override
    protected BaseModel getModel() {
        return createModel();
    }
    public ShortVideoPresenter(ShortVideoContract.ShortVideoView view) {
        super(view);
    }
    /**
     * Returns null; getModel delegates here, so no model backs this presenter unless a subclass
     * overrides it.
     */
    protected ShortVideoContract.ShortVideoModel2 createModel(){
        return null;
    }

    /**
     * Posts a like for videoId on the anchor liveId; success updates the view and logs an
     * analytics event.
     */
    public void likeVideo(String videoId, String liveId) {
        com.soltarix.mktv.api.request.ApiClient.RequestBuilder rb = new com.soltarix.mktv.api.request.ApiClient.RequestBuilder().setUrl(ApiUrls.LIKE_VIDEO).addParam("short_video_id",videoId).addParam("anchor_id",liveId).setFullBody(false);
        rb.build().post(new com.soltarix.mktv.api.request.ResponseCallback<ResultData<Object>>() {

            @Override
            public void onSuccess(ResultData<Object> result, String responseExtra, int httpCode) {
                // Code 0 counts as a like. A non-zero code whose message equals the fixed string
                // in the next branch is also reported through onLikeSuccess, but without the
                // analytics event. Anything else toasts the message.
                if(result.getCode()==0){
                    ((ShortVideoContract.ShortVideoView) view).onLikeSuccess();
                    Analytics.logEvent("mv_play_click_like");
                }else if("已点赞过".equals(result.getMessage())){
                    ((ShortVideoContract.ShortVideoView) view).onLikeSuccess();
                }else {
                    ToastUtil.show(result.getMessage());
                }
            }

            @Override
            public void onFail(int httpCode, String responseData) {
                // Transport failure toasts the raw response text and does not call the view.
                ToastUtil.show(responseData);
            }


        });
    }


    /**
     * Mirror of likeVideo for removing a like; unlike it, every non-zero code toasts the server
     * message, with no string match.
     */
    public void cancelLike(String videoId, String liveId) {
        com.soltarix.mktv.api.request.ApiClient.RequestBuilder rb = new com.soltarix.mktv.api.request.ApiClient.RequestBuilder().setUrl(ApiUrls.CANCEL_LIKE_VIDEO).addParam("short_video_id",videoId)
                .addParam("anchor_id",liveId).setFullBody(false);
        rb.build().post(new com.soltarix.mktv.api.request.ResponseCallback<ResultData<Object>>() {

            @Override
            public void onSuccess(ResultData<Object> result, String responseExtra, int httpCode) {
                if(result.getCode()==0){
                    ((ShortVideoContract.ShortVideoView) view).onCancelLikeSuccess();
                    Analytics.logEvent("mv_play_cancel_like");
                }else {
                    ToastUtil.show(result.getMessage());
                }
            }

            @Override
            public void onFail(int httpCode, String responseData) {
                ToastUtil.show(responseData);
            }


        });
    }


    /**
     * Fetches one video's detail and tags it with video type 0 before passing it to showVideo
     * along with autoPlay.
     */
    public void requestVideo(String videoId, String liveId, boolean autoPlay) {
        com.soltarix.mktv.api.request.ApiClient.RequestBuilder rb = new com.soltarix.mktv.api.request.ApiClient.RequestBuilder().setUrl(ApiUrls.VIDEO_DETAIL)
                .addParam("short_video_id",videoId).addParam("anchor_id",liveId).setFullBody(true);
        rb.build().get(new com.soltarix.mktv.api.request.ResponseCallback<ResultData<FeedModel>>() {

            @Override
            public void onSuccess(ResultData<FeedModel> result, String responseExtra, int httpCode) {

                Logger.d("ShortVideoPresenter", "requestVideo success");
                // A null result returns without touching the view.
                if (result != null) {
                    if(result.getCode()==0){
                        // The type is set on the returned model before the view gets it, so the
                        // view receives 0 here, where requestChoiceVideo sets 1.
                        result.getData().setVideoType(0);
                        ((ShortVideoContract.ShortVideoView) view).showVideo(result.getData(),autoPlay);
                    }else {
                        ((ShortVideoContract.ShortVideoView) view).showErrorMessage(result.getMessage());
                    }
                }
            }

            // Transport failure shows a fixed string resource and hides loading; the raw response
            // is only logged.
            @Override
            public void onFail(int httpCode, String responseData) {
                ((ShortVideoContract.ShortVideoView) view).showToast(R.string.get_video_data_failed);
                ((ShortVideoContract.ShortVideoView) view).hideLoading();
                Logger.e("ShortVideoPresenter", "responseString:" + responseData + " | throwable:" + responseData);
            }


        });


    }


    /**
     * Same flow as requestVideo against the choice endpoint with an extra choice_id, tagging the
     * model with video type 1.
     */
    public void requestChoiceVideo(String videoId, String liveId,String choiceId, boolean autoPlay) {
        com.soltarix.mktv.api.request.ApiClient.RequestBuilder rb = new com.soltarix.mktv.api.request.ApiClient.RequestBuilder().setUrl(ApiUrls.CHOICE_VIDEO)
                .addParam("short_video_id",videoId).addParam("anchor_id",liveId).addParam("choice_id",choiceId).setFullBody(true);
        rb.build().get(new com.soltarix.mktv.api.request.ResponseCallback<ResultData<FeedModel>>() {

            @Override
            public void onSuccess(ResultData<FeedModel> result, String responseExtra, int httpCode) {

                Logger.d("ShortVideoPresenter", "requestVideo success");
                if (result != null) {
                    if(result.getCode()==0){
                        result.getData().setVideoType(1);
                        ((ShortVideoContract.ShortVideoView) view).showVideo(result.getData(),autoPlay);
                    }else {
                        ((ShortVideoContract.ShortVideoView) view).showErrorMessage(result.getMessage());
                    }
                }
            }

            // Unlike requestVideo, failure goes through showVideoError with literal text rather
            // than a string resource, then hides loading.
            @Override
            public void onFail(int httpCode, String responseData) {
                ((ShortVideoContract.ShortVideoView) view).showVideoError("获取视频数据失败，请重试");
                ((ShortVideoContract.ShortVideoView) view).hideLoading();
                Logger.e("ShortVideoPresenter", "responseString:" + responseData + " | throwable:" + responseData);
            }


        });


    }

    /**
     * Posts a report of videoId with the reporting user id and reason text; code 0 toasts a
     * success resource, and other codes pass the server message to showReportResult.
     */
    public void reportVideo(String videoId,String reportUid,String reportDesc) {

        com.soltarix.mktv.api.request.ApiClient.RequestBuilder rb = new com.soltarix.mktv.api.request.ApiClient.RequestBuilder().setUrl(ApiUrls.REPORT_VIDEO)
                .addParam("short_video_id",videoId).addParam("report_uid",reportUid).addParam("reason",reportDesc).setFullBody(true);
        rb.build().post(new com.soltarix.mktv.api.request.ResponseCallback<ResultData<PlaybackVideo>>() {

            @Override
            public void onSuccess(ResultData<PlaybackVideo> result, String responseExtra, int httpCode) {
                Logger.d("ShortVideoPresenter", "requestVideo success");

                if(result.getCode()==0){
                    ((ShortVideoContract.ShortVideoView) view).showToast(R.string.report_success);
                }else {
                    ((ShortVideoContract.ShortVideoView) view).showReportResult(result.getMessage());
                }
            }

            // Transport failure shows a fixed report-failed resource; the response text is
            // dropped.
            @Override
            public void onFail(int httpCode, String responseData) {
                ((ShortVideoContract.ShortVideoView) view).showToast(R.string.report_failed);
            }

        });
    }


    /**
     * Posts a follow for userId; on code 0 the returned user's attention status and passive count
     * go to showFollow, while non-zero codes give no feedback at all.
     */
    public void followUser(int userId) {
        com.soltarix.mktv.api.request.ApiClient.RequestBuilder rb = new com.soltarix.mktv.api.request.ApiClient.RequestBuilder().addParam("f_uid", userId).setUrl(ApiUrls.FOLLOW_USER);
        rb.build().post(new com.soltarix.mktv.api.request.ResponseCallback<ResultData<SimpleUser>>() {

            @Override
            public void onSuccess(ResultData<SimpleUser> result, String responseExtra, int httpCode) {

                // Only code 0 changes follow state, and it reads result.getData() without a null
                // check, so that data must be present.
                if(result.getCode()==0){
                    int followState= result.getData().getAttetion_status();
                    ((ShortVideoContract.ShortVideoView) view).showFollow(result.getData().getPassive_count(),followState);
                }
            }

            @Override
            public void onFail(int httpCode, String responseData) {
                ((ShortVideoContract.ShortVideoView) view).showToast(R.string.follow_failed);
            }

        });
    }

    public void deleteVideo(String videoId) {
        // The video id is appended to the delete URL as a path segment and sent with PATCH, so no
        // body parameter carries it; for example, id 42 targets DELETE_VIDEO + "/42".
        com.soltarix.mktv.api.request.ApiClient.RequestBuilder rb = new ApiClient.RequestBuilder().setUrl(ApiUrls.DELETE_VIDEO+"/"+videoId).setFullBody(false);
        rb.build().patch(new ResponseCallback<ResultData<PlaybackVideo>>() {

            @Override
            public void onSuccess(ResultData<PlaybackVideo> result, String responseExtra, int httpCode) {

                // Only code 0 counts as deleted. Event 115 with "0" is posted, then the
                // toast and onDeleted fire; other codes toast the server message.
                if(result.getCode()==0){
                    Analytics.logEvent("mv_play_delete");
                    EventBus.getDefault().post(new EventCodes.EventMessage<>(115, "0"));
                    ((ShortVideoContract.ShortVideoView) view).showToast(R.string.del_success);
                    ((ShortVideoContract.ShortVideoView) view).onDeleted();
                }else {
                    ToastUtil.show(result.getMessage());
                }
            }
            // Transport failure toasts the raw response text; onDeleted is not called.
            @Override
            public void onFail(int httpCode, String responseData) {
                ToastUtil.show(responseData);
            }
        });
    }

    /**
     * Sends a GET asking to add dramaId to topicId; code 0 calls onDramaAdded, and other codes
     * reuse showReportResult to display the server message.
     */
    public void addDramaToTopic(String topicId, String dramaId) {
        ApiClient.RequestBuilder rb = new ApiClient.RequestBuilder().setUrl(ApiUrls.ADD_DRAMA_TO_TOPIC).addParam("topic_id",topicId).addParam("drama_id",dramaId).setFullBody(true);
        rb.build().get(new ResponseCallback<ResultData<Object>>() {

            @Override
            public void onSuccess(ResultData<Object> result, String responseExtra, int httpCode) {
                if(result.getCode()==0){
                    ((ShortVideoContract.ShortVideoView) view).onDramaAdded();
                }else {
                    ((ShortVideoContract.ShortVideoView) view).showReportResult(result.getMessage());
                }
            }

            // Transport failure toasts the raw response text without informing the view.
            @Override
            public void onFail(int httpCode, String responseData) {
                ToastUtil.show(responseData);
            }
        });
    }
}
