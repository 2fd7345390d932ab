/*
 * Binds each comment to the news_comment_item layout. It sets the text, makes it bold while
 * unread, and wires the text and video views to OnCommentClickListener, which is called without a
 * check, so setOnCommentClickListener is expected before any row is tapped.
 */
package com.soltarix.mktv.news.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soltarix.mktv.R;
import com.soltarix.mktv.news.model.NewsCommentBean;

import java.util.List;

/**
 * Rows of comment messages: the comment (bold while unread) and its video. Click positions are
 * adapter positions, so they count the header.
 */
public class NewsAdapter extends BaseQuickAdapter<NewsCommentBean, BaseViewHolder> {

    public interface OnCommentClickListener {
        void onCommentClick(int position);

        void onVideoClick(int position);
    }

    private OnCommentClickListener listener;

    public NewsAdapter(Context context, List<NewsCommentBean> data) {
        super(R.layout.news_comment_item, data);
        // Stores the context in the base adapter's mContext field.
        this.mContext = context;
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, NewsCommentBean item) {
        TextView comment = helper.getView(R.id.news_comment_content);
        comment.setText(item.getContent());
        // readStatus is read on every bind, so a row turns normal once its bean is marked read and
        // the row is bound again.
        comment.setTypeface(null, item.isReadStatus() ? Typeface.NORMAL : Typeface.BOLD);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from getLayoutPosition when tapped, so it follows the row's
                // current place in the list.
                listener.onCommentClick(helper.getLayoutPosition());
            }
        });
        // Listeners are set on every bind and replace the previous ones, so a recycled row reports
        // its current position.
        helper.getView(R.id.news_comment_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoClick(helper.getLayoutPosition());
            }
        });
    }
}
