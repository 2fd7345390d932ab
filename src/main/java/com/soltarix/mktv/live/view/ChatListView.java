/*
 * Holds chat messages in a bounded list and shows each as one white text row, stacked from the
 * bottom so new rows appear there. addMessage appends, trims the oldest past 200 and scrolls to
 * the end. Row taps go through each row's click listener to onRowClick, which notifies both
 * registered listeners. A tap where no row lies is caught by a gesture detector and reported as
 * onItemEmpty.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.live.model.BaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's chat list; the newest row stays in view. A tap on a row reports it, a tap beside
 * the rows reports an empty tap.
 */
public class ChatListView extends RecyclerView {
    /**
     * Cap on kept messages; the 201st message pushes out the first.
     */
    private static final int MAX_MESSAGES = 200;
    private final List<BaseMessage> messages = new ArrayList<>();
    private final ChatAdapter adapter = new ChatAdapter();
    private OnItemClickListener itemClickListener;
    private ChatItemClickListener chatItemClickListener;
    /**
     * Fed every touch the list itself receives, only to spot single taps on empty space.
     */
    private final GestureDetector tapDetector;

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // findChildViewUnder returns null when no row lies under the point, which marks
                // the tap as empty. Returning false leaves the gesture to the list's own handling.
                if (findChildViewUnder(e.getX(), e.getY()) == null && itemClickListener != null) {
                    itemClickListener.onItemEmpty();
                }
                return false;
            }
        });
    }

    /**
     * Guarded by the layout manager check, so calling it again keeps the existing manager and
     * adapter.
     */
    public void setup() {
        if (getLayoutManager() == null) {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            // Stacking from the end keeps a short list pinned to the bottom edge.
            manager.setStackFromEnd(true);
            setLayoutManager(manager);
            setAdapter(adapter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector sees the event first, then RecyclerView still handles it for scrolling.
        tapDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Overload for the second listener type. Both may be set at once, and a row click reaches
     * each.
     */
    public void setOnItemClickListener(ChatItemClickListener listener) {
        this.chatItemClickListener = listener;
    }

    public void addMessage(BaseMessage message) {
        if (message == null) {
            return;
        }
        messages.add(message);
        // With 200 kept, a new message makes 201, so index 0 is removed and reported before the
        // insert at 199 is reported. This keeps the adapter's positions in step with the list.
        if (messages.size() > MAX_MESSAGES) {
            messages.remove(0);
            adapter.notifyItemRemoved(0);
        }
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToPosition(messages.size() - 1);
    }

    private void onRowClick(int position) {
        // getAdapterPosition yields -1 while a row is between layouts, so positions out of range
        // are dropped here.
        if (position < 0 || position >= messages.size()) {
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(messages.get(position), position);
        }
        if (chatItemClickListener != null) {
            chatItemClickListener.onItemClick(messages.get(position), position);
        }
    }

    private class ChatAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setTextColor(Color.WHITE);
            text.setPadding(8, 4, 8, 4);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            final ViewHolder holder = new ViewHolder(text) {
            };
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at tap time, not captured at creation,
                    // because the holder is reused for other rows.
                    onRowClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        /**
         * Binding only sets the text; the click listener set at creation serves whichever row the
         * holder shows.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(messages.get(position).getContent());
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseMessage message, int position);

        void onItemEmpty();
    }

    public interface ChatItemClickListener {
        void onItemClick(BaseMessage message, int position);

        void onRefresh();
    }
}
