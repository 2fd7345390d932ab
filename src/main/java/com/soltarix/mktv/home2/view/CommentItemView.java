/*
 * Forwards touches on the whole row to its listener, each with the comment stored by the last bind
 * call. A click becomes onReply and a long click becomes onPopupMenuShow. setOnPopWindowMenuShow
 * must be called before the row can be touched, as both handlers call the listener directly.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.home2.model.CommentShortBean;

/**
 * One row of the comment sheet: author and text. A tap replies to the comment, a long press opens
 * its action menu.
 */
public class CommentItemView extends LinearLayout {
    public interface CommentItemListener {
        void onPopupMenuShow(View parentView, CommentShortBean comment);

        void onReply(CommentShortBean comment);

        void onListDismiss();
    }

    private CommentItemListener listener;
    private CommentShortBean comment;

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReply(comment);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onPopupMenuShow(CommentItemView.this, comment);
                // Returning true consumes the long press, so the click handler does not also fire.
                return true;
            }
        });
    }

    public void setOnPopWindowMenuShow(CommentItemListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the comment for the touch handlers. The row must already hold comment_nick and
     * comment_content views, since nothing here inflates them.
     */
    public void bind(CommentShortBean comment, EditText input) {
        this.comment = comment;
        ((TextView) findViewById(R.id.comment_nick)).setText(comment.getNick());
        ((TextView) findViewById(R.id.comment_content)).setText(comment.getContent());
    }
}
