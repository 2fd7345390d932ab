package com.soltarix.mktv.view.livestream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 *
 * roomId,streamId
 * getLayout 视图
 * getZegoLiveRoom
 * startAction
 * getTextureView
 */
public abstract class AbsStreamView extends RelativeLayout {

	/**
	 * Empty rather than null until setRoomId; QuestionStreamViewPlayLive will not log in while it
	 * is empty.
	 */
	protected String roomId = "";
	/**
	 * Null until setmStreamID; startPlay in the subclasses stores the stream it starts here.
	 */
	protected String streamId = null;
	protected ZegoLiveRoom zegoLiveRoom = null;

	protected TextureView textureView;
	protected boolean paused = false;
	private View layoutView;
	private String[] qualities;
	private boolean playView = false;

	/**
	 * Simply constructor to use when creating a view from code.
	 * @param context The Context the view is running in, through which it can
	 *                access the current theme, resources, etc.
	 */
	public AbsStreamView(final Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Constructor that is called when inflating a view from XML. This is called
	 * when a view is being constructed from an XML file, supplying attributes
	 * that were specified in the XML file. This version uses a default style of
	 * 0, so the only attribute values applied are those in the Context's Theme
	 * and the given AttributeSet.
	 *
	 * <p>
	 * The method onFinishInflate() will be called after all children have been
	 * added.
	 *
	 * @param context The Context the view is running in, through which it can
	 *                access the current theme, resources, etc.
	 * @param attrs   The attributes of the XML tag that is inflating the view.
	 */
	public AbsStreamView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Perform inflation from XML and apply a class-specific base style from a
	 * theme attribute. This constructor of View allows subclasses to use their
	 * own base style when they are inflating. For example, a Button class's
	 * constructor would call this version of the super class constructor and
	 * supply <code>R.attr.buttonStyle</code> for <var>defStyleAttr</var>; this
	 * allows the theme's button style to modify all of the base view attributes
	 * (in particular its background) as well as the Button class's attributes.
	 *
	 * @param context      The Context the view is running in, through which it can
	 *                     access the current theme, resources, etc.
	 * @param attrs        The attributes of the XML tag that is inflating the view.
	 * @param defStyleAttr An attribute in the current theme that contains a
	 *                     reference to a style resource that supplies default values for
	 *                     the view. Can be 0 to not look for defaults.
	 */
	public AbsStreamView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// This runs subclass hooks from inside the constructor, before subclass field initializers
		// have run, so getLayout and getZegoLiveRoom must not read subclass fields.
		initViews(context);
	}

	private void initViews(Context context) {
		zegoLiveRoom = getZegoLiveRoom();
		qualities = context.getResources().getStringArray(R.array.live_quality);
		// With a non-null root, inflate attaches the layout to this view and returns this view
		// itself, so layoutView is this.
		layoutView = LayoutInflater.from(context).inflate(getLayout(), this);
		// The layout from getLayout must contain a TextureView with id textureView. If it is
		// absent, findViewById returns null; a view of another type fails the cast.
		textureView = (TextureView) layoutView.findViewById(R.id.textureView);
	}

	/**
	 * Only drops layoutView. Subclasses override this to also detach their callbacks and listener.
	 */
	protected void clearView() {
		layoutView = null;
	}

	// 暂停 SDK 模块（类型 12）
	public void pause() {
		zegoLiveRoom.pauseModule(12);
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Must pass the same module type as pause.
	 */
	public void resume() {
		zegoLiveRoom.resumeModule(12);
		paused = false;
	}

	public abstract void startAction();

	public TextureView getTextureView() {
		return textureView;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}

	/**
	 * 获取StreamID
	 */
	public String getmStreamID() {
		return streamId;
	}

	public void setmStreamID(String mStreamID) {
		this.streamId = mStreamID;
	}

	/**
	 * 是否是播放状态
	 */
	public boolean isPlayView() {
		return playView;
	}

	public void setPlayView(boolean playView) {
		this.playView = playView;
	}


	/**
	 * 获取layout
	 */
	protected abstract int getLayout();

	/**
	 * 获取 ZegoLiveRoom 对象
	 */
	protected abstract ZegoLiveRoom getZegoLiveRoom();
}
