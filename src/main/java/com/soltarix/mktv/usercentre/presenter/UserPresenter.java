/*
 * Fetches a user's profile, replays, on-site videos and feeds, and follows or unfollows the user,
 * through asynchronous ApiClient requests whose callbacks report to the View2 held by
 * BasePresenter. Every callback returns without effect while view is null. Paging uses a skip
 * offset: skip 0 is reported as a first page and any other value as load-more. The skip flag
 * returned by a video or feed response is handed to showFeeds so that the caller can send it back
 * with the next page request.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.model.UserVideoListModel;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;

import java.util.List;

public class UserPresenter extends BasePresenter<UserCentreContract.View2> {

    public UserPresenter(UserCentreContract.View2 view) {
        super(view);
    }

    /**
     * @param skip 页面数据偏移量
     */
    public void loadReplays(int anchorId, final int skip, final int type) {
        // skip is final so the callback can tell a first page (skip 0) from a later one; anchor_id
        // and type go to the server unchanged.
        new ApiClient.RequestBuilder()
                .addParam("skip", skip)
                .addParam("anchor_id", anchorId)
                .addParam("type", type)
                .setUrl(ApiUrls.REPLAY_LIST)
                .build()
                .get(new ResponseCallback<ResultData<ReplayModel>>() {
                    @Override
                    public void onSuccess(ResultData<ReplayModel> result, String resultJsonString, int tag) {
                        handleResult(result, resultJsonString, tag);
                    }


                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (view != null) {
                            view.showError(errorCode, msg);
                        }
                    }

                    // Returns early when there is no view, no response or no data, so a reply
                    // without data produces no callback at all.
                    public void handleResult(ResultData<ReplayModel> result, String resultJsonString, int tag) {
                        if (view == null || result == null || result.getData() == null) return;
                        if (result != null && result.getData() != null) {
                            // Only the presence of a list decides success here, because the
                            // response code is not checked. A missing list is reported with the
                            // response's code and an empty message.
                            if (result.getData().getList() != null) {
                                // isLoadMore is skip != 0. Skip 0 tells the view to replace its
                                // list, while skip 20, for example, tells it to append. The total
                                // count is sent afterwards in a separate call.
                                view.showReplays(result.getData(), skip != 0);
                                view.showTotalNumber(result.getData().getTotalNumber());
                            } else {
                                view.showError(result.getCode(), "");
                            }
                        } else {
                            view.showError(-1, "");
                        }
                    }
                });
    }


    /**
     * 载入用户站内视频
     */
    public void loadUserVideos(int uid, final int skip, int type, int skipFlag) {
        // Sends skip, uid and skip_flag. The response's own skip flag is passed to showFeeds along
        // with the list.
        new ApiClient.RequestBuilder()
                .addParam("skip", skip)
                .addParam("uid", uid)
                .addParam("skip_flag", skipFlag)
                .setUrl(ApiUrls.USER_VIDEOS)
                .build()
                .get(new ResponseCallback<ResultData<UserVideoListModel>>() {
                    @Override
                    public void onSuccess(ResultData<UserVideoListModel> result, String resultJsonString, int tag) {
                        if (view == null || result == null) return;
                        if (result.getCode() == 0) {
                            List<FeedModel> list = result.getData().getList();
                            if (list != null) {
                                // For example, skip 0 with a non-null list calls showFeeds(list,
                                // false, flag), while a null list under code 0 becomes
                                // showError(0, "").
                                view.showFeeds(list, skip != 0, result.getData().getSkipFlag());
                            } else {
                                view.showError(result.getCode(), "");
                            }
                        } else {
                            view.showError(result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (view != null) {
                            view.showError(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Same paging as loadUserVideos, but against USER_FEEDS. Here a code-0 reply with no data is
     * ignored instead of reaching the list check.
     */
    public void loadUserFeeds(int uid, final int skip, int type, int skipFlag) {
        new ApiClient.RequestBuilder()
                .addParam("skip", skip)
                .addParam("uid", uid)
                .addParam("skip_flag", skipFlag)
                .setUrl(ApiUrls.USER_FEEDS)
                .build()
                .get(new ResponseCallback<ResultData<UserVideoListModel>>() {
                    @Override
                    public void onSuccess(ResultData<UserVideoListModel> result, String resultJsonString, int tag) {
                        if (view == null || result == null) return;
                        if (result.getCode() == 0) {
                            if (result.getData() != null) {
                                List<FeedModel> list = result.getData().getList();
                                if (list != null) {
                                    view.showFeeds(list, skip != 0, result.getData().getSkipFlag());
                                } else {
                                    view.showError(result.getCode(), "");
                                }
                            }
                        } else {
                            view.showError(result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (view != null) {
                            view.showError(errorCode, msg);
                        }
                    }
                });
    }


    /**
     * Only a code-0 reply that carries data reaches the view. A non-zero code or missing data is
     * ignored, and only transport failures call showError.
     */
    public void loadUserInfo(int uid) {
        new ApiClient.RequestBuilder()
                .addParam("uid", uid)
                .setUrl(ApiUrls.USER_INFO)
                .build()
                .get(new ResponseCallback<ResultData<SimpleUser>>() {

                    @Override
                    public void onSuccess(ResultData<SimpleUser> result, String resultJsonString, int tag) {
                        if (view == null) return;
                        if (result.getCode() == 0 && result.getData() != null) {
                            view.showUser(result.getData());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (view != null) {
                            view.showError(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * POST. On success the first argument to updateFollowStatus is fixed at 1, while unfollowUser
     * sends 0; the second argument is the server's attetion_status.
     */
    public void followUser(int fUid) {
        new ApiClient.RequestBuilder()
                .addParam("f_uid", fUid)
                .setUrl(ApiUrls.FOLLOW_USER)
                .build()
                .post(new ResponseCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> result, String resultJsonString, int tag) {
                        if (view == null) return;
                        if (result.getCode() == 0) {
                            if (result.getData() != null) {
                                int attetion_status = result.getData().getAttetion_status();
                                view.updateFollowStatus(1, attetion_status);
                            }
                        } else {
                            // Both server-side and transport errors replace any message with fixed
                            // text saying the follow failed.
                            view.showError(result.getCode(), "关注失败");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (view != null) {
                            view.showError(errorCode, "关注失败");
                        }
                    }
                });
    }

    /**
     * Sent as PATCH. It mirrors followUser, with a fixed 0 as the first status and its own fixed
     * text saying the unfollow failed.
     */
    public void unfollowUser(int fUid) {
        new ApiClient.RequestBuilder()
                .addParam("f_uid", fUid)
                .setUrl(ApiUrls.UNFOLLOW_USER)
                .build()
                .patch(new ResponseCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> result, String resultJsonString, int tag) {
                        if (view == null) return;
                        if (result.getCode() == 0) {
                            int attetion_status = result.getData().getAttetion_status();
                            view.updateFollowStatus(0, attetion_status);
                        } else {
                            view.showError(result.getCode(), "取消关注失败");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (view != null) {
                            view.showError(errorCode, "取消关注失败");
                        }
                    }
                });
    }

    /**
     * Requires the presenter's view to implement FeedView, because the success path casts view and
     * a plain View2 would throw ClassCastException.
     */
    public void loadFeedDetail(int uid) {
        new ApiClient.RequestBuilder()
                .addParam("uid", uid)
                .setUrl(ApiUrls.FEED_DETAIL)
                .build()
                .get(new ResponseCallback<ResultData<FeedModel>>() {
                    @Override
                    public void onSuccess(ResultData<FeedModel> result, String resultJsonString, int tag) {
                        if (view == null) return;
                        // Non-zero codes are ignored here; only transport failures reach
                        // showError.
                        if (result.getCode() == 0) {
                            ((UserCentreContract.FeedView) view).showFeed(result.getData());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (view != null) {
                            view.showError(errorCode, msg);
                        }
                    }
                });
    }
}
