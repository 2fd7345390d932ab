// Stand-in for Tencent LiteAV's TXCloudVideoView (com.tencent.rtmp.ui): the view a player renders into, holding a TextureView.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private final TextureView videoView;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TextureView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureView getVideoView() {
        return videoView;
    }

    public void enableHardwareDecode(boolean enable) {
    }

    /** Nothing is rendered here, so there is no render resource to release. */
    public void onDestroy() {
    }
}
