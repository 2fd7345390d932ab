/*
 * Runs a live session through the PunishManager singleton and relays its events to an optional
 * PushListener. roomId, streamId and the title from setPunishTitle are read only when startAction
 * runs, so they must be set first; startAction then registers punishCallback and starts the
 * manager. Most other public methods forward camera, audio, video, mirror, visibility and item
 * settings to the manager, and clearView drops the listener and releases the manager.
 */
package com.soltarix.mktv.view.livestream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.soltarix.mktv.R;
import com.soltarix.mktv.core.BackgroundTasks;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.game.punish.control.PunishManager;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.HashMap;

public class StreamViewPush extends AbsStreamView {

	private String tag = "StreamViewPush";

	/**
	 * 监听对象
	 */
	private PushListener listener;

	/**
	 * 惩罚标题
	 */
	private String punishTitle = null;

	/**
	 * 惩罚管理
	 */
	private PunishManager punishManager = PunishManager.getInstance();
	/**
	 * Each method forwards to the listener only when one is set; onShowItem instead draws through
	 * the manager onto this view's TextureView.
	 */
	private PunishManager.PunishCallback punishCallback = new PunishManager.PunishCallback() {
		@Override
		public void onPublishInfoUpdated(String streamId,HashMap<String, Object> info) {
			if (listener != null) {
				listener.onPublishInfoUpdated(streamId, info);
			}
		}

		@Override
		public void onStateChanged(int state) {
			if (listener != null) {
				listener.onStateChanged(state);
			}
		}

		@Override
		public void onDisconnect(int errorCode, String roomId) {
			if (listener != null) {
				listener.onDisconnect(errorCode,roomId);

			}
		}

		@Override
		public void onKickOut(int errorCode, String roomId) {
			if (listener != null) {
				listener.onKickOut(errorCode, roomId);

			}
		}

		@Override
		public void onReconnect(int reconnectState, String streamId) {
			if (listener != null) {
				listener.onReconnect(reconnectState, streamId);
			}
		}

		@Override
		public void onQualityUpdated(String streamId, int quality, double videoFps, double videoKbs) {
			if (listener != null) {
				listener.onQualityUpdated(streamId, quality, videoFps, videoKbs);
			}
		}

		@Override
		public void onShowItem(int type, boolean add, boolean isMaster) {
			PunishManager.getInstance().showItem(getTextureView(), type, add, isMaster);
		}
	};

	public StreamViewPush(Context context) {
		super(context);
	}

	public StreamViewPush(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StreamViewPush(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置打开接口回调
	 */
	public void setIStreamViewPunish(final PushListener listener) {
		this.listener = listener;
	}

	/**
	 * 惩罚标题
	 */
	public void setPunishTitle(String title) {
		this.punishTitle = title;
	}

	/**
	 * 显示项目
	 */
	public void showItem(int type, boolean add, boolean isMaster) {
		punishManager.showItem(getTextureView(), type, add, isMaster);
	}

	@Override
	protected int getLayout() {
		return R.layout.mk_view_live_big;
	}

	/**
	 * 开始直播
	 */
	@Override
	public void startAction() {
		punishManager = PunishManager.getInstance();
		// The current values are passed at this point; later setRoomId, setmStreamID or
		// setPunishTitle calls do not reach the manager until startAction runs again.
		punishManager.setParams(roomId, punishTitle, streamId);
		punishManager.setCallback(punishCallback);
		punishManager.startAction();
	}

	/**
	 * 隐藏惩罚
	 */
	public void hidePunish() {
		// INVISIBLE hides the TextureView but keeps its layout space; the manager is then told to
		// hide as well.
		getTextureView().setVisibility(View.INVISIBLE);
		punishManager.hide();
	}

	@Override
	public void clearView() {
		super.clearView();
		Logger.log(tag, "destroy");
		// After this no events reach a listener, and punishCallback is null, so a later
		// startAction would register null as the callback.
		this.listener = null;
		this.punishCallback = null;
		punishManager.release();
	}

	/**
	 * 设置前置摄像头
	 */
	public void setFrontCam(boolean frontCam) {
		punishManager.setFrontCam(frontCam);
	}

	/**
	 * 是否正在惩罚
	 */
	public boolean isPunishing() {
		return punishManager.isPunishing();
	}

	/**
	 * 停止
	 */
	public void stopPunish() {
		punishManager.stop();
	}

	/**
	 * 设置音频
	 */
	public void setAudioEnabled(boolean enabled) {
		punishManager.setAudioEnabled(enabled);
	}

	/**
	 * 设置视频
	 */
	public void setVideoEnabled(boolean enabled) {
		punishManager.setVideoEnabled(enabled);
	}

	/**
	 * 设置镜像
	 */
	public void setMirror(boolean mirror) {
		punishManager.setMirror(mirror);
	}

	@Override
	protected ZegoLiveRoom getZegoLiveRoom() {
		// Runs from the base constructor, before this class's field initializers such as
		// punishManager are assigned.
		zegoLiveRoom = BackgroundTasks.getInstance().getZegoLiveRoom();
		return zegoLiveRoom;
	}

	public interface PushListener {

		void onDisconnect(int errorCode, String roomId);

		void onQualityUpdated(String streamId, int quality, double videoFps, double videoKbs);

		void onKickOut(int errorCode, String roomId);

		void onStateChanged(int errorCode);

		void onReconnect(int errorCode, String roomId);

		void onPublishInfoUpdated(String streamId, HashMap<String, Object> info);
	}
}
