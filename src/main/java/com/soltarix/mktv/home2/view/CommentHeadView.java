/*
 * Inflates the comment-sheet head layout into itself and keeps its count text. Taps on the close
 * button are forwarded to the listener set through setCommentHeadViewLisener.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;

/**
 * Head of the comment sheet: the total and a close button.
 */
public class CommentHeadView extends RelativeLayout {
    public interface CommentHeadListener {
        void onClose();
    }

    private final TextView countText;
    private CommentHeadListener listener;

    public CommentHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_comment_head, this);
        countText = (TextView) findViewById(R.id.comment_count);
        findViewById(R.id.comment_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a close tap does nothing.
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setCommentHeadViewLisener(CommentHeadListener listener) {
        this.listener = listener;
    }

    /**
     * A count of 12 shows as "12条评论".
     */
    public void setCommentCount(int count) {
        countText.setText(count + "条评论");
    }
}
