package com.soltarix.mktv.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The live / playback mark of a feed with its viewer count.
 */
public class LiveStatusView extends AppCompatTextView {
    public enum StatusType {
        LIVEING, PLAYBACK
    }

    public LiveStatusView(Context context) {
        super(context);
    }

    public LiveStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(StatusType type, String count) {
        setText((type == StatusType.LIVEING ? "直播 " : "回放 ") + count);
    }
}
