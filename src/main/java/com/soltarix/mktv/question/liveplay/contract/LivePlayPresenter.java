/*
 * Drives the quiz live room by joining an IM chat room, routing each incoming message by its
 * parsed type to View2 callbacks, and making HTTP GET calls for viewer entry, video status and
 * card configuration. Joining first checks the IM login, logs in if needed, and retries with a
 * one-second delay after each login failure until a retry limit is passed. The fields chatRoomId,
 * chatRoom, retryCount and released are shared by the join path, the login callbacks and the
 * delayed retries. Callers start with initRoom or joinChatRoom and end with release, which stops
 * pending retries, leaves the room and posts a clear event.
 */
package com.soltarix.mktv.question.liveplay.contract;

import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.mvp.BasePresenter;
import com.soltarix.mktv.common.mvp.base.BaseModel;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.model.QuestionEnterModel;
import com.soltarix.mktv.live.im.MessageParser;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMLiveForceEnd;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.live.im.model.IMUpdateViewsCount;
import com.soltarix.mktv.question.game.data.QuestionDataManager;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.game.model.QuestionLiveNum;
import com.soltarix.mktv.question.game.model.UseDoubleCardResult;
import com.soltarix.mktv.question.liveplay.model.VideoStatus;
import com.soltarix.mktv.rongcloudutils.RongCloudChatRoomJoinCallback;
import com.soltarix.mktv.rongcloudutils.RongCloudLoginCallback;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.rongcloudutils.RongCloudMessageListener;
import com.soltarix.mktv.rongcloudutils.RongHelper;
import com.soltarix.mktv.view.custom.ToastUtil;

import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * Every View2 callback is guarded by a null check on the inherited view, so responses that arrive
 * after the view is gone are dropped.
 */
public class LivePlayPresenter extends BasePresenter implements LivePlayContract.Presenter {


    /**
     * Created on the first login attempt and reused by later retries.
     */
    private RongCloudManager imLogin;
    private String liveId;
    private String chatRoomId;
    private static final int MAX_LOGIN_RETRIES = 3;
    /**
     * Counts login attempts since the last success, and both successful paths reset it to 0. With
     * MAX_LOGIN_RETRIES = 3, attempts run at counts 0, 1, 2 and 3, so at most four logins happen
     * before the join is reported as failed.
     */
    private int retryCount = 0;
    /**
     * When set, release removes it from the App handler queue.
     */
    private EnterRetryTask retryTask = null;
    private RongHelper chatRoom;
    /**
     * Volatile because the delayed retry runnable reads it. Once it is true, queued retries stop
     * rejoining; joinChatRoom sets it back to false.
     */
    private volatile boolean released = false;

    @Override
    protected BaseModel createModel() {
        return createDefaultModel();
    }

    public LivePlayPresenter(LivePlayContract.View2 view) {
        super(view);
    }

    /**
     * liveId is only stored here. No join is attempted when chatRoomId is null or empty.
     */
    public void initRoom(String liveId, String chatRoomId) {
        this.liveId = liveId;
        this.chatRoomId = chatRoomId;

        if (!TextUtils.isEmpty(this.chatRoomId)) {
            joinChatRoom(this.chatRoomId);
        }
    }


    /**
     * released is set before leaving the room so that any retryJoin runnable still queued sees
     * true and does not rejoin.
     */
    public void release() {
        if (retryTask != null) {
            App.removiewHandler(retryTask);
        }
        released = true;
        leaveChatRoom();
    }

    /**
     * Resets the DataManager singleton before sending GET LIVE_INFO/liveId. Neither callback uses
     * the response.
     */
    public void fetchLiveInfo(String liveId) {
        DataManager.getInstance().reset();
        new ApiClient.RequestBuilder().setUrl(ApiUrls.LIVE_INFO + "/" + liveId).build().get(new ResponseCallback<ResultData<Object>>() {
            @Override
            public void onSuccess(ResultData<Object> data, String message, int code) {

            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    /**
     * 离开聊天室
     */
    private void leaveChatRoom() {
        // The listener is removed and the helper released before the field is nulled, so the next
        // enterChatRoom fetches a fresh helper from RongCloudManager.
        if (chatRoom != null) {
            chatRoom.quitChatRoom();
            chatRoom.removeMessageListener(messageListener);
            chatRoom.release();
            chatRoom = null;
        }
        // Posted on every call, even when no chat room was ever joined.
        EventBus.getDefault().post(new EventCodes.EventMessage<>(EventCodes.EVENT_CLEAR, ""));
    }

    /**
     * 加入聊天室
     *
     * @param roomId  聊天室ID
     */
    public void joinChatRoom(String roomId) {
        // Clearing released here allows a rejoin after release and keeps the retry loop active.
        released = false;
        if (RongCloudManager.isLoggedIn()) {
            retryCount = 0;
            this.chatRoomId = roomId;
            Logger.debug("LiveQuestionPlayerPresenter", "已经登录IM");
            chatRoom = RongCloudManager.getChatRoomHelper();
            enterChatRoom();
        } else {
            // When retryCount has reached 4, a toast is shown and onChatJoinFailed is called
            // instead of logging in again.
            if (retryCount > MAX_LOGIN_RETRIES) {
                ToastUtil.showShort("即时通讯房间未登录");
                if (view != null) {
                    ((LivePlayContract.View2) view).onChatJoinFailed();
                }
            } else {
                retryCount++;
                if (imLogin == null) {
                    imLogin = new RongCloudManager();
                }
                imLogin.login(loginCallback);
            }
        }
    }

    /**
     * All three failure callbacks call retryJoin. onSuccess repeats the already-logged-in branch
     * of joinChatRoom: it resets the counter, takes the helper and enters the room.
     */
    private RongCloudLoginCallback loginCallback = new RongCloudLoginCallback() {
        @Override
        public void onTokenIncorrect() {
            Logger.debug("renhong", "融云登录TOKEN错误");
            retryJoin();
        }

        @Override
        public void onSuccess(String s) {
            Logger.debug("renhong", "onSuccess");
            retryCount = 0;
            Logger.debug("LiveQuestionPlayerPresenter", "已经登录IM");
            chatRoom = RongCloudManager.getChatRoomHelper();
            enterChatRoom();
        }

        @Override
        public void onError(String s) {
            Logger.print("renhong", "LiveQuestionPlayerPresenter登录即时通讯失败 errorCode=" + s);
            retryJoin();
        }

        @Override
        public void onOurServerError(String s) {
            Logger.debug("renhong", "onOurServerError");
            retryJoin();
        }
    };


    /**
     * A failed room join is not retried; it only shows a toast and calls onChatJoinFailed.
     */
    private RongCloudChatRoomJoinCallback chatRoomJoinCallback = new RongCloudChatRoomJoinCallback() {
        @Override
        public void onSuccess() {
            Logger.info("LiveQuestionPlayerPresenter", "RongCloudChatRoomJoinCallback onSuccess");
        }

        @Override
        public void onError(String s) {
            ToastUtil.showShort("加入即时通讯聊天室失败!");
            if (view != null) {
                ((LivePlayContract.View2) view).onChatJoinFailed();
            }
        }
    };

    /**
     * 重新登录聊天室
     */
    private void retryJoin() {
        // Waits 1000 ms, then moves to the main thread and checks released there. joinChatRoom
        // then checks the login again, so each retry either enters the room or uses up one more
        // attempt.
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!released) {
                            joinChatRoom(chatRoomId);
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * 进入聊天室
     */
    private void enterChatRoom() {
        // chatRoom can be null here if leaveChatRoom ran after the caller had set it.
        if (chatRoom == null) {
            chatRoom = RongCloudManager.getChatRoomHelper();
        }
        // The room id, message listener and join callback are all set before joinChatRoom is
        // called, so the join result and incoming messages reach this presenter.
        chatRoom.setChatRoomId(chatRoomId);
        chatRoom.addMessageListener(messageListener);
        chatRoom.setJoinCallback(chatRoomJoinCallback);
        chatRoom.joinChatRoom();
    }

    /**
     * IM消息监听
     */
    private RongCloudMessageListener messageListener = new RongCloudMessageListener() {
        @Override
        public boolean onMessage(final String content, final Message rongMessage) {

            Logger.debug("RongCloudMsg", content);

            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    // Empty or null content shows a parse-error toast and is not dispatched.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showLong("数据解析异常");
                    } else {
                        int type = MessageParser.parseType(content);
                        // Types 2000 and 2001 go straight to the view with the raw Message. All
                        // other types, including the end 2002, go through dispatchImMessage.
                        if (type > 1999 && type < 2002) {
                            Logger.info("haover", "gameDoMessage message=" + content);
                            if (view != null) {
                                ((LivePlayContract.View2) view).onGameMessage(content, type, rongMessage);
                            }
                        } else {
                            dispatchImMessage(content, type);
                        }
                    }
                }
            });
            return false;
        }
    };

    /**
     * createModel delegates here, so the presenter's model is null.
     */
    protected LivePlayContract.Model createDefaultModel() {
        return null;
    }


    /**
     * 观众进入直播间数据
     */
    public void requestViewerEnter(String id) {
        // A null or empty id sends no request and calls no view method.
        if (!TextUtils.isEmpty(id)) {
            new ApiClient.RequestBuilder().setUrl(ApiUrls.VIEWER_ENTER + "/" + id).build().get(new ResponseCallback<ResultData<QuestionEnterModel>>() {
                @Override
                public void onSuccess(ResultData<QuestionEnterModel> result, String message, int errorCode) {
                    // Only code 0 calls onEnterSuccess. Every other code, and onFail as well, ends
                    // in onViewerState(0, 0, 0, true); codes 30011 and 30012 also show the
                    // server's message as a toast.
                    int code = result.getCode();
                    if (code == 0) {
                        Logger.print("haover", "requestViewerEnter onSuccess countdown:" + result.getData().getCountDown());
                        if (view != null) {
                            ((LivePlayContract.View2) view).onEnterSuccess(result.getData());
                        }
                    } else {
                        if (30011 == code) {
                            ToastUtil.showShort(result.getMessage());
                            if (view != null) {
                                ((LivePlayContract.View2) view).onViewerState(0, 0, 0, true);
                            }
                        } else if (30012 == code) {
                            ToastUtil.showShort(result.getMessage());
                            if (view != null) {
                                ((LivePlayContract.View2) view).onViewerState(0, 0, 0, true);
                            }
                        } else {
                            if (view != null) {
                                ((LivePlayContract.View2) view).onViewerState(0, 0, 0, true);
                            }
                        }
                    }
                }

                // Transport failure is logged and leaves the view in the idle state.
                @Override
                public void onFail(int code, String message) {
                    Logger.print("haover", "requestViewerEnter onFail");
                    if (view != null) {
                        ((LivePlayContract.View2) view).onViewerState(0, 0, 0, true);
                    }
                }
            });
        }
    }


    public void checkVideoStatus(String liveId) {
        // When the network is unavailable, onTokenError and a toast replace the request.
        if (!AppUtil.isNetworkAvailable()) {
            if (view != null) {
                ((LivePlayContract.View2) view).onTokenError();
            }
            ToastUtil.showShort("网络不给力哦，请检查网络！");
            return;
        }
        new ApiClient.RequestBuilder().setUrl(ApiUrls.VIDEO_STATUS + "/" + liveId).build().get(new ResponseCallback<ResultData<VideoStatus>>() {
            @Override
            public void onSuccess(ResultData<VideoStatus> videoStatusResultData, String message, int errorCode) {

                // A null result calls no view method.
                if (videoStatusResultData != null) {

                    VideoStatus videoStatus = videoStatusResultData.getData();
                    int status = videoStatus.getStatus();
                    // Status 0 or 2 calls onViewerState with answer and question times of -1,
                    // where requestViewerEnter passes 0. Any other status, and any request
                    // failure, calls onTokenError.
                    if (status == 0 || status == 2) {
                        if (view != null) {
                            ((LivePlayContract.View2) view).onViewerState(0, -1, -1, true);
                        }

                        return;
                    }
                    if (view != null) {
                        ((LivePlayContract.View2) view).onTokenError();
                    }

                }
            }

            @Override
            public void onFail(int code, String message) {
                if (view != null) {
                    ((LivePlayContract.View2) view).onTokenError();
                }
            }
        });
    }


    /**
     * 消息分发
     *
     * @param content 消息内容
     * @param type 消息类型
     */
    private void dispatchImMessage(String content, int type) {
        // Handles every type except 2000 and 2001, which onMessage sends to onGameMessage. Types
        // that have no case are dropped without notice.
        switch (type) {
            // Types 1, 2 and 3 share the IMText parser and differ only in which callback receives
            // them: chat, text or system.
            case 1:
                IMText imText = MessageParser.parseText(content);
                if (imText != null && view != null) {
                    ((LivePlayContract.View2) view).onChatMessage(imText);
                }
                break;
            case 2:
                IMText imt = MessageParser.parseText(content);
                if (imt != null && view != null) {
                    ((LivePlayContract.View2) view).onTextMessage(imt);
                }
                break;
            case 3:
                IMText imts = MessageParser.parseText(content);
                if (imts != null && view != null) {
                    ((LivePlayContract.View2) view).onSystemMessage(imts);
                }
                break;
            case 10:
                IMGag imGag = MessageParser.parseGag(content);
                if (imGag != null && view != null) {
                    ((LivePlayContract.View2) view).onGagReceived(imGag);
                }
                break;
            // A parsed force-end message reaches the view only when isForceEnd() is true.
            case 100:  // 强制结束答题
                IMLiveForceEnd imForceEnd = MessageParser.parseForceEnd(content);
                if (imForceEnd != null && imForceEnd.isForceEnd() && view != null) {
                    ((LivePlayContract.View2) view).onForceEnd(imForceEnd.getMessage());
                }
                break;
            case 102:
                // Only the real-time viewer count is taken from the payload.
                MessageParser wrapViewer = MessageParser.parse(content, IMUpdateViewsCount.class);
                if (wrapViewer != null && wrapViewer.getData() != null && view != null) {
                    ((LivePlayContract.View2) view).onViewerCountChanged(((IMUpdateViewsCount) wrapViewer.getData()).getRealtimeViewerNum());
                }
                break;
            case 2002:  //答题结束
                MessageParser questionEnd = MessageParser.parse(content, QuestionEnd.class);
                if (questionEnd != null && questionEnd.getData() != null && view != null) {
                    ((LivePlayContract.View2) view).onQuestionEnd((QuestionEnd) questionEnd.getData());
                }
                break;
            case 2003: //在线玩家数量相关
                MessageParser liveNum = MessageParser.parse(content, QuestionLiveNum.class);
                // Goes to the QuestionDataManager singleton, not to the view, and getData() is
                // passed without a null check.
                if (liveNum != null) {
                    QuestionDataManager.getInstance().onLiveNum((QuestionLiveNum) liveNum.getData());
                }
                break;
            case 2004:
                MessageParser userDoubleCard = MessageParser.parse(content, UseDoubleCardResult.class);
                // Unlike type 2002, getData() is not checked here, so onDoubleCardResult receives
                // whatever the parser produced.
                if (userDoubleCard != null && view != null) {
                    ((LivePlayContract.View2) view).onDoubleCardResult((UseDoubleCardResult) userDoubleCard.getData());
                }
                break;
            default:
                break;
        }
    }


    /**
     * 获取问答游戏的三种道具配置
     */
    public void requestCardConfig() {
        // The view receives the config only when the view, the response and its data are all
        // non-null and the code is 0. A failure is only logged.
        Logger.debug("LiveQuestionPlayerPresenter", "三种道具配置接口请求: getQusCardConfig");
        new ApiClient.RequestBuilder().setUrl(ApiUrls.QUESTION_CARD_CONFIG).build().get(new ResponseCallback<ResultData<QuestionCardConfig>>() {
            @Override
            public void onSuccess(ResultData<QuestionCardConfig> data, String message, int code) {
                if (null != view && null != data && data.getCode() == 0 && null != data.getData()) {
                    ((LivePlayContract.View2) view).onCardConfigLoaded(data.getData());
                }
            }

            @Override
            public void onFail(int code, String message) {
                Logger.debug("LiveQuestionPlayerPresenter", "三种道具配置接口请求:" + message);
            }
        });
    }


    /**
     * Runs requestViewerEnter(roomId) on the stored presenter, so both fields must be set before
     * the task is posted.
     */
    private final class EnterRetryTask implements Runnable {
        LivePlayPresenter presenter;
        private String roomId;

        @Override
        public void run() {
            Logger.print("haover", "requestViewerEnter run");
            presenter.requestViewerEnter(roomId);
        }
    }

}
