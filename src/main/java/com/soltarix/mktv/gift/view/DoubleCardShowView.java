/*
 * Queues double-card results per user id and shows them one at a time through child show items,
 * driven by a handler message polled every 220 ms. addResult appends to that user's queue and
 * starts polling if it is not already running. Each tick hands the head of the first queue that
 * finds a free or matching item to that item, then drops the queue once it is empty. Polling stops
 * when no queues remain or the view is detached.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.gift.GiftShowStateListener;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.question.game.model.UseDoubleCardResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * 双倍礼物展示
 */

public class DoubleCardShowView extends LinearLayout implements Handler.Callback, GiftShowStateListener {
    private final String tag = DoubleCardShowView.class.getSimpleName();
    private DoubleCardShowItem showItem;
    private ArrayList<DoubleCardShowItem> items = new ArrayList<DoubleCardShowItem>();
    /**
     * Keyed by uid as a string; insertion order keeps the user who queued first at the front of
     * each dispatch pass.
     */
    private LinkedHashMap<String, LinkedList<UseDoubleCardResult>> resultQueues = new LinkedHashMap<>();
    private Handler handler = new Handler(this);

    /**
     * Set while a polling chain of what-2 messages is pending, so addResult does not post a second
     * chain.
     */
    private boolean scheduled = false;//是否正在处理动画队列
    private long delayMillis = 220;

    public DoubleCardShowView(Context context) {
        super(context);
        initView();
        bindShowItem();
    }
    public DoubleCardShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(attrs, R.styleable.RTCCombo).recycle();
        initView();
    }
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.double_card_show_view, this);
        handler.sendEmptyMessageDelayed(2, delayMillis);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindShowItem();
    }

    private void bindShowItem() {
        showItem = (DoubleCardShowItem) findViewById(R.id.gift_show_item);
        showItem.setGiftShowStateListener(this);
        items.add(showItem);
    }

    public void addResult(UseDoubleCardResult result) {
        enqueueResult(result);
        if (resultQueues.isEmpty()) {
            scheduled = false;
        } else {
            // When polling is already active, the running chain picks up the new result on a later
            // tick.
            if (!scheduled) {
                scheduled = true;
                handler.sendEmptyMessageDelayed(2, delayMillis);
            }
        }
    }

    private void enqueueResult(UseDoubleCardResult result) {
        // Results from the same uid share one list, e.g. two results from uid 42 both land in the
        // "42" list and show in arrival order.
        String key = String.valueOf(result.getUid());
        LinkedList<UseDoubleCardResult> list = resultQueues.get(key);
        if (list != null) {
            list.add(result);
        } else {
            list = new LinkedList<>();
            list.add(result);
            resultQueues.put(key, list);
        }
    }

    private DoubleCardShowItem findAvailableItem(UseDoubleCardResult result) {
        DoubleCardShowItem toReturn = null;
        for (DoubleCardShowItem item : items) {
            // Takes the first item in list order that is idle or whose matches check accepts this
            // result; it returns null when every item is busy with other results.
            if (! item.isShowing() || item.matches(result)) {
                toReturn = item;
                break;
            }
        }
        return toReturn;
    }

    @Override
    public void onGiftShow(Gift gift) {

    }

    @Override
    public void onGiftFinish(Gift gift) {

    }

    @Override
    public void onGiftCancel(Gift gift) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // Dispatches at most one result per tick, then reposts while any queue remains;
                // otherwise it clears scheduled so the next addResult restarts polling.
                getGiftfromQueue();
                if (resultQueues.size() > 0) {
                    handler.sendEmptyMessageDelayed(2, delayMillis);
                } else {
                    scheduled = false;
                }
                break;
        }
        return false;
    }

    /**
     * 轮询显示礼物
     */
    public void getGiftfromQueue() {
        dispatchQueued(false);
    }

    private void dispatchQueued(boolean skipFirst) {
        boolean dispatched = false;
        if (!resultQueues.isEmpty()) {
            Set<Map.Entry<String, LinkedList<UseDoubleCardResult>>> entries = resultQueues.entrySet();
            Iterator<Map.Entry<String, LinkedList<UseDoubleCardResult>>> iterator = entries.iterator();
            // getGiftfromQueue always passes false, so the oldest user's queue is tried first.
            if (skipFirst) {
                if (iterator.hasNext()) {
                    iterator.next();
                }
            }
            while (!dispatched && iterator.hasNext()) {
                LinkedList<UseDoubleCardResult> results = iterator.next().getValue();

                // If no item is free for this head, the loop moves to the next user's queue, so
                // one waiting user does not block the others.
                if (results != null && ! results.isEmpty()) {
                    UseDoubleCardResult result = results.getFirst();
                    DoubleCardShowItem item = findAvailableItem(result);
                    if (item != null) {
                        item.showResult(result);
                        // Removed only after showResult, so an undispatched result stays at the
                        // head for a later tick.
                        results.poll();
                        if (results.isEmpty()) {
                            // Dropping the emptied entry keeps the map size equal to the number of
                            // users still waiting, which handleMessage checks.
                            iterator.remove();
                        }
                        dispatched = true;
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears pending ticks and the flag, so a later addResult can start a fresh chain.
        handler.removeMessages(2);
        scheduled = false;
    }
}
