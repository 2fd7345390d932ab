/*
 * Plays a live stream by handing login and playback to the LiveStreamManager singleton, which
 * reports back through managerCallback. startAction registers that callback and starts the manager
 * with this view's TextureView; events go to the protected handlers and the optional PlayListener.
 * Login failure, play error and disconnect each stop the current stream, unregister the callback
 * through clearView and then notify the listener, so startAction must run again before events
 * arrive. stopPlay and replay depend on startAction, since streamManager is only assigned there.
 */
package com.soltarix.mktv.view.livestream;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.soltarix.mktv.R;
import com.soltarix.mktv.core.BackgroundTasks;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public class StreamViewPlayLive extends AbsStreamView {
	/**
	 * 监听对象
	 */
	private PlayListener listener;

	/**
	 * 直播管理
	 */
	private LiveStreamManager streamManager = null;

	/**
	 * 直播状态回调
	 */
	private LiveStreamManager.Callback managerCallback = new LiveStreamManager.Callback() {

		@Override
		public void onLoginFailed(int errorCode) {
			StreamViewPlayLive.this.onLoginFailed(errorCode);
		}

		@Override
		public void onPlayStarted(String roomId) {
			StreamViewPlayLive.this.onPlayStarted(roomId);
		}

		@Override
		public void onPlayError(int httpErrorCode, String errorCodeName) {
			// The manager's httpErrorCode and errorCodeName are passed on as errorCode and
			// streamID, ending up in PlayListener.onPlayError.
			StreamViewPlayLive.this.onPlayError(httpErrorCode, errorCodeName);
		}

		@Override
		public void onKickOut(int errorCode, String roomId) {
			if (listener != null) {
				listener.onKickOut(errorCode, roomId);
			}
		}

		@Override
		public void onDisconnected(int errorCode, String roomId) {
			StreamViewPlayLive.this.onDisconnected(errorCode, roomId);
		}

		@Override
		public void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomID) {
			if (listener != null) {
				listener.onStreamUpdated(type, streams, roomID);
			}
			if (streams != null && streams.length > 0) {
				switch (type) {
					case 2001: // 新增流
						StreamViewPlayLive.this.onStreamAdded(streams, roomID);
						break;
					case 2002: // 删除流
						StreamViewPlayLive.this.onStreamDeleted(streams, roomID);
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void onQualityUpdated(String streamId, int quality, double videoFps, double videoKbs) {
			if (listener != null) {
				listener.onQualityUpdated(streamId, quality, videoFps, videoKbs);
			}
		}

		@Override
		public void onVideoSizeChanged(String streamId, int width, int height) {
			StreamViewPlayLive.this.onVideoSizeChanged(streamId, width, height);
		}

		@Override
		public void onStartPlay(String streamID) {
			// Uses LiveStreamManager.getInstance() rather than the streamManager field and renders
			// into this view's TextureView.
			LiveStreamManager.getInstance().startPlay(getTextureView(), streamID);
		}
	};

	public StreamViewPlayLive(Context context) {
		super(context);
	}

	public StreamViewPlayLive(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StreamViewPlayLive(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置打开接口回调
	 */
	public void setIStreamViewPlayLive(final PlayListener listener) {
		this.listener = listener;
	}

	@Override
	protected int getLayout() {
		return R.layout.mk_view_player_big;
	}

	/**
	 * 开始播放
	 */
	@Override
	public void startAction() {
		streamManager = LiveStreamManager.getInstance();
		streamManager.setCallback(this.managerCallback);
		streamManager.startAction(getTextureView());
		// The view is marked playing and unpaused as soon as the manager starts, before any play
		// result arrives.
		setPlayView(true);
		paused = false;
	}

	///////////////////房间回调////////////////////
	protected void onStreamAdded(ZegoStreamInfo[] streams, String roomID) {
		if (streams != null && streams.length > 0) {
			for (int i = 0; i < streams.length; i++) {
				Log.i("haover", streams[i].userName + ": added stream(" + streams[i].streamID + ")");
				startPlay(streams[i].streamID);
			}
		}
	}

	protected void onStreamDeleted(ZegoStreamInfo[] streams, String roomID) {
		if (streams != null && streams.length > 0) {
			for (int i = 0; i < streams.length; i++) {
				Log.i("haover", streams[i].userName + ": deleted stream(" + streams[i].streamID + ")");
				stopPlay(streams[i].streamID);
			}
		}
	}

	protected void onDisconnected(int errorCode, String roomID) {
		Log.i("haover", ": onDisconnected, roomID:" + roomID + ", errorCode:" + errorCode);
		// The listener is read before teardown; replay stops the stream recorded in streamId, and
		// clearView unregisters managerCallback, so no further manager events reach this view.
		PlayListener current = listener;
		replay();
		clearView();
		if (current != null) {
			current.onDisconnected(errorCode, roomID);
		}
	}

	////////////////////播放回调///////////////////

	protected void onVideoSizeChanged(String streamID, int width, int height) {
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
		PlayListener current = listener;
		replay();
		clearView();
		if (current != null) {
			current.onPlayError(errorCode, streamID);
		}
	}

	protected void onLoginFailed(int errorCode) {
		Log.i("haover", ": onLoginRoom fail(" + roomId + ") errorCode:" + errorCode);
		PlayListener current = listener;
		replay();
		clearView();
		if (current != null) {
			current.onLoginFailed(errorCode);
		}
	}

	////////////////操作/////////////////
	public void startPlay(String strId) {
		if (TextUtils.isEmpty(strId)) {
			if (listener != null) {
				// An empty id is reported as error 3 straight to the listener, without the stop
				// and teardown that onPlayError performs.
				listener.onPlayError(3, strId);
			}
		} else {
			setmStreamID(strId);
			setPlayView(true);
			// Plays through the SDK object directly, not through the manager; the id recorded
			// above is what replay later stops.
			zegoLiveRoom.startPlayingStream(strId, getTextureView());
			zegoLiveRoom.setViewMode(1, this.streamId);
		}
	}

	public void stopPlay(String streamId) {
		streamManager.stopPlay(streamId);
	}

	public void replay(){
		// Only stops the stream recorded in streamId; nothing is started again.
		stopPlay(streamId);
	}

	@Override
	public void clearView() {
		super.clearView();
		// streamManager is null until startAction runs, so clearing before that only drops
		// layoutView.
		if (streamManager != null) {
			streamManager.setCallback(null);
		}
	}

	public void setViewMode(int mode) {
		// Does nothing before startAction has assigned streamManager.
		if (streamManager != null) {
			streamManager.setViewMode(mode);
		}
	}

	@Override
	protected ZegoLiveRoom getZegoLiveRoom() {
		// Runs from the base constructor, before this class's field initializers such as
		// managerCallback are set.
		zegoLiveRoom = BackgroundTasks.getInstance().getZegoLiveRoom();
		return zegoLiveRoom;
	}

	public interface PlayListener {

		void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomID);

		void onQualityUpdated(String streamId, int quality, double videoFps, double videoKbs);

		void onPlayError(int errorCode, String roomId);

		void onKickOut(int errorCode, String roomId);

		void onDisconnected(int errorCode, String roomId);

		void onLoginFailed(int errorCode);

		void onPlayStarted();
	}
}
