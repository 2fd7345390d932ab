/*
 * Drives the recommended-follow screen with three requests: a GET for recommended feeds, a GET for
 * users to suggest, and a POST that follows a chosen set of user ids. Each response is unwrapped
 * from its ResultData wrapper and passed to the view when the body code is 0. The user list is
 * first turned into selectable items. Transport failures reach the view through onFail, and every
 * view call is skipped once the view is null.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ResultListData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.home.model.RecommendFollowItem;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页-关注的关注界面数据加载
 */

public class RecommendFollowPresenter extends BasePresenter<RecommendFollowContract.RecommendFollowView2> {
    public RecommendFollowPresenter(RecommendFollowContract.RecommendFollowView2 view) {
        super(view);
    }

    /**
     * Takes no parameters, so each call asks for the same feed list.
     */
    public void loadFeeds() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.FOLLOW_RECOMMEND_FEEDS)
                .build()
                .get(new ResponseCallback<ResultData<ResultListData<FeedModel>>>() {
                    @Override
                    public void onSuccess(ResultData<ResultListData<FeedModel>> response, String message, int code) {
                        handleFeeds(response, message, code);
                    }

                    public void handleFeeds(ResultData<ResultListData<FeedModel>> feedModelResultListData, String message, int code) {
                        if (view != null) {
                            // Only this handler checks the transport code. Any code other than 200
                            // is reported with a fixed "network connection error" message instead
                            // of the server's message.
                            if (200 == code) {
                                // A 200 response with a non-zero body code makes neither callback.
                                if(feedModelResultListData.getCode() == 0) {
                                    view.onFeedsLoaded(feedModelResultListData.getData().getList());
                                }
                            } else {
                                view.onError(code, "网络连接错误！");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (view != null) {
                            view.onError(code, message);
                        }
                    }
                });
    }

    /**
     * Each returned user becomes a RecommendFollowItem, in the order the server lists them.
     */
    public void loadRecommendUsers() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.RECOMMEND_FOLLOW_USERS)
                .build()
                .get(new ResponseCallback<ResultData<ResultListData<MKUser>>>() {
                    @Override
                    public void onSuccess(ResultData<ResultListData<MKUser>> response, String message, int code) {
                        handleRecommendUsers(response, message, code);
                    }

                    public void handleRecommendUsers(ResultData<ResultListData<MKUser>> data, String message, int code) {
                        if (view != null) {
                            // Unlike the feed handler, this one reads the body code without first
                            // checking the transport code or testing the body for null.
                            if (data.getCode() == 0) {
                                List<MKUser> mkUsers = data.getData().getList();
                                List<RecommendFollowItem> followItems = new ArrayList<>();
                                for (int i = 0; i < mkUsers.size(); i ++) {
                                    RecommendFollowItem followItem = new RecommendFollowItem();
                                    // Every suggested user starts out selected.
                                    followItem.setSelect(true);
                                    followItem.setmUser(mkUsers.get(i));
                                    followItems.add(followItem);
                                }
                                view.onFollowItemsLoaded(followItems);
                            } else {
                                // Errors here carry the body's own code and message rather than
                                // the transport code.
                                view.onError(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (view != null) {
                            view.onError(code, message);
                        }
                    }
                });
    }

    /**
     * Sends all ids in one POST as the f_uids parameter. The list is passed as given, even when it
     * is empty.
     */
    public void followUsers(List<Integer> uIds) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.FOLLOW_USERS)
                .addParam("f_uids", uIds)
                .setFullBody(false)
                .build()
                .post(new ResponseCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> response, String message, int code) {
                        handleFollow(response, message, code);
                    }

                    public void handleFollow(ResultData<Object> resultData, String message, int code) {
                        if (view != null) {
                            // Body code 0 signals success. The response payload itself is never
                            // read.
                            if (resultData.getCode() == 0) {
                                view.onFollowSuccess();
                            } else {
                                view.onError(resultData.getCode(), resultData.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (view != null) {
                            view.onError(code, message);
                        }
                    }
                });
    }
}
