/*
 * Plays a room's live stream by calling the ZegoLiveRoom object from getZegoLiveRoom directly.
 * startAction checks roomId, requests the login and installs the room callback. A successful login
 * calls startPlay with streamId and then installs the player callback. Login failures and
 * play-state failures share one retryCount, which resets to 0 on login success and on play state
 * 0. Room stream updates start or stop streams, and results go to the optional PlayLiveListener.
 */
package com.soltarix.mktv.view.livestream;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.core.BackgroundTasks;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

public class QuestionStreamViewPlayLive extends AbsStreamView {
	private PlayLiveListener listener;
	private FullScreenListener fullScreenListener;
	/**
	 * Compared with > rather than >=, so counts 0 to 10 pass and are incremented. The eleventh
	 * retry leaves retryCount at 11, and the next failure is reported instead of retried.
	 */
	private final int maxRetryCount = 10;
	private int retryCount = 0;
	public QuestionStreamViewPlayLive(Context context) {
		super(context);
	}

	public QuestionStreamViewPlayLive(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionStreamViewPlayLive(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置打开全屏回调
	 */
	public void setOnOpenFullScreen(final FullScreenListener fullScreenListener) {
		this.fullScreenListener = fullScreenListener;
	}

	/**
	 * 设置打开接口回调
	 */
	public void setIStreamViewPlayLive(final PlayLiveListener listener) {
		this.listener = listener;
	}

	@Override
	protected int getLayout() {
		return R.layout.mk_view_player_big;
	}

	/**
	 * Shows a toast only for the four listed codes; any other code shows nothing, and the caller
	 * still reports the failure.
	 */
	private void showLoginError(int errorCode){
		switch (errorCode) {
			case -1:
				ToastUtil.show("没有配置为测试环境");
				break;
			case -2:
				ToastUtil.show("调用次数太频繁，超出后台限制");
				break;
			case 1048677:
				ToastUtil.show("测试环境或正式环境设置错误");
				break;
			case 1048680:
				ToastUtil.show("房间不存在，请检查房间是否存在");
				break;
			default:
				break;
		}
	}
	/**
	 * 第一步， 登陆房间
	 */
	private void loginRoom() {
		// The completion receives error code i; 0 resets retryCount, starts playback of the
		// streamId field and only then installs the player callback.
		zegoLiveRoom.loginRoom(roomId, 2, new IZegoLoginCompletionCallback() {
			@Override
			public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
				Log.e("haover", "onLoginCompletion errorCode=" + i);
				if (i == 0) {
					retryCount = 0;
					//登陆成功，开始播放
					startPlay(streamId);
					//登陆成功，设置播放状态参数
					setPlayerCallback();

				} else {
					// Once the retry budget is used up, the failure is reported with no toast and
					// no further attempt.
					if (retryCount > maxRetryCount) {
						onLoginFailed(i);
					} else {
						retryCount++;
						//错误码为 1042 或 4131 时延迟一秒重试登陆，其余错误提示后回调失败
						if (i == 1042 || i == 4131) {
							// Codes 1042 and 4131 retry the whole login after 1000 ms; loginRoom
							// reads the roomId field again, so a roomId changed in between is the
							// one used.
							App.postDelay(new Runnable() {
								@Override
								public void run() {
									loginRoom();
								}
							}, 1000);
						} else {
							// Any other code is not retried: it toasts if known and reports
							// failure at once, although retryCount was already incremented.
							showLoginError(i);
							onLoginFailed(i);
						}

					}
				}
			}
		});
	}



	private void showPlayError(int errorCode){

		switch (errorCode) {
			case 3:
				ToastUtil.show("直播遇到严重错误");
				break;
			case 6:
				ToastUtil.show("流不存在");
				break;
			case 9:
				ToastUtil.show("未 loginRoom 就直接 play/publish");
				break;
			case 10:
				ToastUtil.show("逻辑服务器网络错误");
				break;
			default:
				break;
		}

	}
	/**
	 * 第二步，设置播放监听（播放状态、播放质量、视频尺寸变化）
	 */
	private void setPlayerCallback() {
		// Replaced on every successful login and cleared in clearView.
		zegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
			@Override
			public void onPlayStateUpdate(int state, String streamId) {

				if (state == 0) {
					retryCount = 0;
					onPlayStarted(streamId);

				} else {
					if (retryCount > maxRetryCount) {
						onPlayError(state, streamId);
					} else {
						retryCount++;
						// States 5, 7 and 8 replay after 1000 ms; other non-zero states toast and
						// report at once.
						if (state == 5 || state == 7 || state == 8) {
							App.postDelay(new Runnable() {
								@Override
								public void run() {
									// Uses the field, not the callback parameter of the same name,
									// so the retry replays whatever stream startPlay last
									// recorded.
									startPlay(QuestionStreamViewPlayLive.this.streamId);
								}
							}, 1000);
						} else {
							showPlayError(state);
							onPlayError(state, streamId);
						}
					}
				}
			}

			@Override
			public void onPlayQualityUpdate(String streamId, ZegoStreamQuality zegoStreamQuality) {
				if (listener != null) {
					// The SDK's videoBitrate becomes the listener's videoKbs argument; nothing is
					// sent when no listener is set.
					listener.onQualityUpdated(streamId, zegoStreamQuality.quality, zegoStreamQuality.videoFPS, zegoStreamQuality.videoBitrate);
				}
			}

			@Override
			public void onInviteJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {

			}

			@Override
			public void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId) {

			}

			@Override
			public void onVideoSizeChangedTo(String streamId, int width, int height) {
				onVideoSizeChanged(streamId, width, height);
			}
		});
	}

	private void setRoomCallback() {
		zegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {

			@Override
			public void onKickOut(int errorCode, String roomId) {
				if (listener != null) {
					listener.onKickOut2(errorCode, roomId);
				}
			}

			@Override
			public void onDisconnect(int errorCode, String roomID) {
				onDisconnected(errorCode, roomID);
			}

			@Override
			public void onReconnect(int errorCode, String roomID) {
			}

			@Override
			public void onTempBroken(int errorCode, String roomID) {
			}

			@Override
			public void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomID) {
				// The listener sees every update first, including other types and null or empty
				// arrays, which the switch below ignores.
				if (listener != null) {
					listener.onStreamUpdated2(type, streams, roomID);
				}
				if (streams != null && streams.length > 0) {
					switch (type) {
						case 2001: // 新增流
							onStreamAdded(streams, roomID);
							break;
						case 2002: // 删除流
							onStreamDeleted(streams, roomID);
							break;
						default:
							break;
					}
				}
			}

			@Override
			public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

			}

			@Override
			public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

			}
		});
	}

	/**
	 * 开始直播
	 */
	@Override
	public void startAction() {
		// A null or empty roomId only shows a toast; no login is tried and no listener is called.
		if (TextUtils.isEmpty(roomId)) {
			Toast.makeText(getContext(), "roomId不能为空", Toast.LENGTH_LONG).show();
		} else {
			loginRoom();
			setRoomCallback();
		}
	}

	public interface FullScreenListener {

	}

	/**
	 * onStateChanged carries failing play states and also 3 when startPlay gets an empty id;
	 * onPlayStarted receives no stream id.
	 */
	public interface PlayLiveListener {
		void onStateChanged(int state, String roomId);

		void onStreamUpdated2(int type, ZegoStreamInfo[] streams, String roomID);

		void onQualityUpdated(String streamId, int quality, double videoFps, double videoKbs);

		void onKickOut2(int errorCode, String roomId);

		void onDisconnected(int errorCode, String roomId);

		void onLoginFailed(int errorCode);

		void onPlayStarted();
	}

	///////////////////房间回调////////////////////
	protected void onStreamAdded(ZegoStreamInfo[] streams, String roomID) {
		if (streams != null && streams.length > 0) {
			for (int i = 0; i < streams.length; i++) {
				Log.i("haover", streams[i].userName + ": added stream(" + streams[i].streamID + ")");
				// Each call overwrites streamId and plays into the same TextureView, so after
				// several added streams the field holds the last one.
				startPlay(streams[i].streamID);
			}
		}
	}

	protected void onStreamDeleted(ZegoStreamInfo[] streams, String roomID) {
		if (streams != null && streams.length > 0) {
			for (int i = 0; i < streams.length; i++) {
				Log.i("haover", streams[i].userName + ": deleted stream(" + streams[i].streamID + ")");
				// Stops only this stream through the SDK; unlike stopPlay, it does not log out of
				// the room.
				zegoLiveRoom.stopPlayingStream(streams[i].streamID);
			}
		}
	}

	protected void onDisconnected(int errorCode, String roomID) {
		Log.i("haover", ": onDisconnected, roomID:" + roomID + ", errorCode:" + errorCode);
		if (listener != null) {
			listener.onDisconnected(errorCode, roomID);
		}
	}

	////////////////////播放回调///////////////////

	protected void onVideoSizeChanged(String streamID, int width, int height) {
		// Only landscape video changes the mode: 1280x720 in a 1080x1920 view selects 0, in a
		// 1920x1080 view selects 1; 720x1280 video changes nothing.
		if (width > height) {
			if (getWidth() < getHeight()) {
				zegoLiveRoom.setViewMode(0, streamID);
			} else {
				zegoLiveRoom.setViewMode(1, streamID);
			}
		}
	}

	protected void onPlayStarted(String streamId) {

		if (listener != null) {
			listener.onPlayStarted();
		}
	}

	protected void onPlayError(int errorCode, String streamID) {
		if (listener != null) {
			listener.onStateChanged(errorCode, streamID);
		}
	}

	protected void onLoginFailed(int errorCode) {
		Log.i("haover", ": onLoginRoom fail(" + roomId + ") errorCode:" + errorCode);
		if (listener != null) {
			listener.onLoginFailed(errorCode);
		}
	}

	////////////////操作/////////////////
	public void startPlay(String strId) {
		// A null or empty id reports state 3 to the listener without touching the SDK or
		// retryCount.
		if (TextUtils.isEmpty(strId)) {
			if (listener != null) {
				listener.onStateChanged(3, strId);
			}
		} else {
			// Recording the id first lets play retries and setViewMode target this stream.
			setmStreamID(strId);
			setPlayView(true);
			zegoLiveRoom.startPlayingStream(strId, getTextureView());
			zegoLiveRoom.setViewMode(1, this.streamId);
		}
	}

	public void stopPlay(String streamId) {
		// An empty id does nothing, so the room stays logged in; streamId and playView are never
		// reset here.
		if (!TextUtils.isEmpty(streamId)) {
			// Stops the stream and also logs out of the room, ending the room session.
			zegoLiveRoom.stopPlayingStream(streamId);
			zegoLiveRoom.logoutRoom();
		}
	}

	@Override
	public void clearView() {
		super.clearView();
		// Detaching both callbacks stops SDK events reaching this view; retries already posted
		// with App.postDelay are not cancelled here.
		zegoLiveRoom.setZegoLivePlayerCallback(null);
		zegoLiveRoom.setZegoRoomCallback(null);
	}

	public void setViewMode(int mode) {
		zegoLiveRoom.setViewMode(mode, this.streamId);
	}

	@Override
	protected ZegoLiveRoom getZegoLiveRoom() {
		// Runs from the base constructor via initViews, before this class's field initializers, so
		// it should only set base-class state such as zegoLiveRoom.
		zegoLiveRoom = BackgroundTasks.getInstance().getZegoLiveRoom();
		return zegoLiveRoom;
	}
}
