/*
 * Builds and refreshes the summary rows of the news list, each with a type icon, an unread badge,
 * a title, a date and an HTML detail line. createView inflates a new row without attaching it, and
 * bindView fills an existing row the same way; both route clicks through ItemClickHandler to the
 * caller's listener. The inflater, layout resource and parent are fixed by the constructor and
 * shared by every call.
 */
package com.soltarix.mktv.news.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;

public class NewsItemBinder {

    private int layoutRes;
    private Context context;
    private ViewGroup container;

    private LayoutInflater inflater;

    public NewsItemBinder(int layoutRes, ViewGroup container, Context context) {
        this.layoutRes = layoutRes;
        this.context = context;
        this.container = container;
        // The inflater comes from the given context's system service and is reused for every
        // createView call.
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }


    /**
     * The container is passed only as the layout parent, with attachToRoot false, so the caller
     * must add the returned view itself.
     */
    public View createView(int type, OnNewsItemClickListener listener, String url, int unReadCount, String newsTitle, String date, String detail) {

        View item = inflater.inflate(layoutRes, container, false);
        AsyncImageView imageView = (AsyncImageView) item.findViewById(R.id.news_type);
        TextView textView = (TextView) item.findViewById(R.id.news_num);
        TextView titleView = (TextView) item.findViewById(R.id.news_title);
        TextView dateView = (TextView) item.findViewById(R.id.news_time);
        TextView detailView = (TextView) item.findViewById(R.id.news_detail);

        // Type 0 takes the system icon and type 1 the notice icon; other values keep the layout's
        // default image.
        if (type == 0) {
            imageView.setImageResource(R.drawable.news_ic_system);
        } else if (1 == type) {
            imageView.setImageResource(R.drawable.news_ic_notice);
        }


        // The badge grows with the count: 1 to 9 uses a 16dp square, 10 to 99 an 18dp square, and
        // above 99 a 28dp width with the text 99+ (so 150 shows 99+) while the height is left
        // unchanged. Zero or negative counts hide the badge.
        if (unReadCount > 0 && unReadCount < 10) {
            textView.setWidth(AppUtil.dp2px(context, 16));
            textView.setHeight(AppUtil.dp2px(context, 16));
            textView.setText(unReadCount + "");
        } else if (unReadCount >= 10 && unReadCount <= 99) {
            textView.setWidth(AppUtil.dp2px(context, 18));
            textView.setHeight(AppUtil.dp2px(context, 18));
            textView.setText(unReadCount + "");
        } else if (unReadCount > 99) {
            textView.setWidth(AppUtil.dp2px(context, 28));
            textView.setText("99+");
        } else {
            textView.setVisibility(View.GONE);
        }

        if (newsTitle != null && newsTitle.length() > 0) {
            titleView.setText(newsTitle);
        } else {
            titleView.setText("");
        }

        if (date != null && date.length() > 0) {
            dateView.setText(date);
        } else {
            dateView.setText("");
        }

        if (detail != null && detail.length() > 0) {
            // Only the detail line is parsed as HTML; title and date are set as plain text, and
            // null or empty values all become an empty string.
            detailView.setText(Html.fromHtml(detail));
        } else {
            detailView.setText("");
        }

        // The handler is given the type as its position, so the listener receives the row type,
        // not the row's index.
        item.setOnClickListener(new ItemClickHandler(type, listener));

        return item;
    }

    /**
     * Mirrors createView on a row that already exists; each visible badge branch also restores
     * VISIBLE, because an earlier bind with zero unread may have set it to GONE.
     */
    public void bindView(View item, int type, OnNewsItemClickListener listener, String url, int unReadCount, String newsTitle, String date, String detail) {
        AsyncImageView imageView = (AsyncImageView) item.findViewById(R.id.news_type);
        TextView textView = (TextView) item.findViewById(R.id.news_num);
        TextView titleView = (TextView) item.findViewById(R.id.news_title);
        TextView dateView = (TextView) item.findViewById(R.id.news_time);
        TextView detailView = (TextView) item.findViewById(R.id.news_detail);

        if (type == 0) {
            imageView.setImageResource(R.drawable.news_ic_system);
        } else if (1 == type) {
            imageView.setImageResource(R.drawable.news_ic_notice);
        }


        if (unReadCount > 0 && unReadCount < 10) {
            textView.setWidth(AppUtil.dp2px(context, 16));
            textView.setHeight(AppUtil.dp2px(context, 16));
            textView.setText(unReadCount + "");
            textView.setVisibility(View.VISIBLE);
        } else if (unReadCount >= 10 && unReadCount <= 99) {
            textView.setWidth(AppUtil.dp2px(context, 18));
            textView.setHeight(AppUtil.dp2px(context, 18));
            textView.setText(unReadCount + "");
            textView.setVisibility(View.VISIBLE);
        } else if (unReadCount > 99) {
            textView.setWidth(AppUtil.dp2px(context, 28));
            textView.setText("99+");
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        if (newsTitle != null && newsTitle.length() > 0) {
            titleView.setText(newsTitle);
        } else {
            titleView.setText("");
        }

        if (date != null && date.length() > 0) {
            dateView.setText(date);
        } else {
            dateView.setText("");
        }

        if (detail != null && detail.length() > 0) {
            detailView.setText(Html.fromHtml(detail));
        } else {
            detailView.setText("");
        }


        // A new handler replaces the previous click listener on every bind.
        item.setOnClickListener(new ItemClickHandler(type, listener));
    }


    /**
     * Holds the value passed as position, which the callers in this class set to the row type, and
     * forwards it on click; a null listener makes the click a no-op.
     */
    private final class ItemClickHandler implements View.OnClickListener {
        private int position;
        private OnNewsItemClickListener listener;

        public ItemClickHandler(int position, OnNewsItemClickListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }


    public interface OnNewsItemClickListener {
        void onItemClick(int position);
    }
}
