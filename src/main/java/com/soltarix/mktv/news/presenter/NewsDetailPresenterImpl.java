/*
 * Presenter for the news detail screen that sends three GET requests through ApiClient and turns
 * each response into a call on the attached view. Each public method builds its request, and its
 * anonymous ResponseCallback routes success to a private handler and failure straight to
 * showError. The handlers read only the top-level result code or a single deleted field, and every
 * view call is skipped while the view is null.
 */
package com.soltarix.mktv.news.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ErrorType;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.news.model.CommentIsDeletedBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;

public class NewsDetailPresenterImpl extends BasePresenter<NewsDetailContract.NewsDetailView>  implements NewsDetailContract.NewsDetailPresenterCallback{
    public NewsDetailPresenterImpl(NewsDetailContract.NewsDetailView view) {
        super(view);
    }
    /**
     * Sends a GET to the comment-deleted check URL; the short video id plus the comment's author
     * and creation time fields identify one comment, and the outcome reaches the view as
     * setCommentDeleted or showError.
     */
    public void deleteComment(String roomId , int createUid , int createTime , int createTimeUSec ) {

        new ApiClient.RequestBuilder ().addParam ( "short_video_id" , roomId )
                .addParam ( "comment_uid" , createUid )
                .addParam ( "comment_create_time" , createTime )
                .addParam ( "comment_create_time_usec" , createTimeUSec )
                .setUrl ( ApiUrls.CHECK_COMMENT_DELETED ).build ().get ( new ResponseCallback<ResultData<CommentIsDeletedBean>> () {
            @Override
            public void onSuccess(ResultData<CommentIsDeletedBean> result , String message , int code) {
                handleDeleteResult (result , message , code );
            }

            @Override
            public void onFail(int code, String message) {
                if ( view!=null ){
                    view.showError ( code, message );
                }
            }
        } );
    }
    /**
     * Asks the feed status URL about a short video and anchor; the response only drives setLiked
     * through handleFeedResult.
     */
    public void loadFeedStatus(String shortVideoId , int anchorId ){
        new ApiClient.RequestBuilder().setUrl ( ApiUrls.FEED_STATUS )
                .addParam ( "short_video_id" , shortVideoId )
                .addParam ( "anchor_id" , anchorId )
                .build().get ( new ResponseCallback<ResultData<FeedModel>> () {
            @Override
            public void onSuccess(ResultData<FeedModel> result , String message , int code) {
               handleFeedResult ( result , message , code );
            }

            @Override
            public void onFail(int code, String message) {
                if ( view!=null ){
                    view.showError ( code, message );
                }
            }
        } );


    }
    public void followAnchor(String shortVideoId , int anchorId ){
        new ApiClient.RequestBuilder().setUrl ( ApiUrls.FOLLOW_ANCHOR )
                .addParam ( "short_video_id" , shortVideoId )
                .addParam ( "anchor_id" , "" + anchorId )
                .setFullBody (  true )
                .build().get ( new ResponseCallback<ResultData<FeedModel>> () {
            @Override
            public void onSuccess(ResultData<FeedModel> result , String message , int code) {
                handleFollowResult ( result , message , code );
            }

            @Override
            public void onFail(int code, String message) {
                if ( view!=null ){
                    view.showError ( code , message );
                }
            }
        } );
    }
    /**
     * A result code of 0 maps to not liked and any other code to liked; the FeedModel data is
     * never read, and a null result leaves the view untouched.
     */
    private void handleFeedResult ( ResultData<FeedModel> result , String message , int code ){
        if ( view != null && result!= null ){
            if ( result.getCode() == 0 ){
                view.setLiked ( false );
            }else {
                view.setLiked ( true );
            }
        }
    }
    /**
     * Same mapping as handleFeedResult applied to the follow flag: code 0 gives
     * setFollowed(false), while code 1, for example, gives setFollowed(true).
     */
    private void handleFollowResult ( ResultData<FeedModel> result , String message , int code ){
        if ( view != null && result!= null ){
            if ( result.getCode() == 0 ){
                view.setFollowed ( false );
            }else {
                view.setFollowed ( true );
            }
        }
    }
    /**
     * Unlike the other two handlers, a null result or null data is reported as an EMPTY_EXCEPTION
     * error with code -1, and a nonzero code forwards the server's own code and message.
     */
    private void handleDeleteResult ( ResultData<CommentIsDeletedBean> result , String message , int code ){
        if ( view != null ){
            if ( result == null ){
                view.showError ( -1 , ErrorType.getMessage ( ErrorType.EMPTY_EXCEPTION ) );
            }else if ( result.getCode () == 0 ){
                if ( result.getData () == null ){
                    view.showError ( -1 , ErrorType.getMessage ( ErrorType.EMPTY_EXCEPTION ) );
                }else if ( result.getData ().getDeleted () == 0 ){
                    view.setCommentDeleted (  false );
                }else {
                    view.setCommentDeleted (  true );
                }
            }else {
                view.showError ( result.getCode(), result.getMessage() );
            }
        }
    }


}
