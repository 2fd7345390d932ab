/*
 * Splits drag handling in two. onInterceptTouchEvent records the down position and takes over the
 * gesture only when the drag passes the touch slop towards an allowed side. onTouchEvent then
 * moves child 0 by the scaled distance and shows the panel on that side. Release or cancel snaps
 * everything back, and only a release whose offset reaches the panel's width fires an event.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps a horizontal list (its first child). Pulled past its left or right end, as the
 * VisibleHandler allows, it shows the left or right panel beside the list; released once the panel
 * is fully out, it reports onLeftEvent or onRightEvent.
 */
public class HorizontalRefreshLayout extends FrameLayout {
    public interface VisibleHandler {
        boolean canShowLeft();

        boolean canShowRight();
    }

    public interface RefreshEventListener {
        boolean onLeftEvent();

        boolean onRightEvent();
    }

    private View leftView;
    private View rightView;
    private VisibleHandler visibleHandler;
    private RefreshEventListener eventListener;
    /**
     * Multiplies the finger's travel; below 1 the list lags behind the finger, so a panel needs a
     * longer drag to come fully out.
     */
    private double scrollRatio = 1;
    private final int touchSlop;
    private float downX;

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLeftLayout(int layoutRes) {
        leftView = replacePanel(leftView, layoutRes, Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setRightView(int layoutRes) {
        rightView = replacePanel(rightView, layoutRes, Gravity.END | Gravity.CENTER_VERTICAL);
    }

    /**
     * Panels are added after the list, so child 0 stays the list only if the list was added before
     * either setter is called.
     */
    private View replacePanel(View old, int layoutRes, int gravity) {
        removeView(old);
        View panel = inflate(getContext(), layoutRes, null);
        // Each panel stays GONE until a drag reveals it.
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return panel;
    }

    public void setVisibleHandler(VisibleHandler handler) {
        visibleHandler = handler;
    }

    public void setEventListener(RefreshEventListener listener) {
        eventListener = listener;
    }

    public void setScrollRatio(double ratio) {
        scrollRatio = ratio;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && visibleHandler != null) {
            float dx = ev.getX() - downX;
            // With a slop of 16 px, dx 20 takes the gesture only if canShowLeft, dx -20 only if
            // canShowRight, and dx 10 leaves it with the list.
            return dx > touchSlop && visibleHandler.canShowLeft() || dx < -touchSlop && visibleHandler.canShowRight();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // downX comes from the intercepted ACTION_DOWN, so the offset is measured from where the
        // gesture began.
        float offset = (float) ((ev.getX() - downX) * scrollRatio);
        // The sign picks the side: a rightward drag reveals the left panel.
        View panel = offset > 0 ? leftView : rightView;
        if (ev.getAction() == MotionEvent.ACTION_MOVE && panel != null) {
            getChildAt(0).setTranslationX(offset);
            panel.setVisibility(VISIBLE);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            getChildAt(0).setTranslationX(0);
            if (leftView != null) {
                leftView.setVisibility(GONE);
            }
            if (rightView != null) {
                rightView.setVisibility(GONE);
            }
            // With ratio 0.5 and a 120 px left panel, a 300 px drag right gives offset 150, which
            // counts as out, so onLeftEvent fires; a 200 px drag gives 100 and nothing fires.
            boolean out = panel != null && Math.abs(offset) >= panel.getWidth();
            // A cancelled gesture resets the views but never fires an event.
            if (out && eventListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
                if (offset > 0) {
                    eventListener.onLeftEvent();
                } else {
                    eventListener.onRightEvent();
                }
            }
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }
}
