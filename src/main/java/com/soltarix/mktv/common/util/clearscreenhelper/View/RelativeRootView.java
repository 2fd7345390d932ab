package com.soltarix.mktv.common.util.clearscreenhelper.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.soltarix.mktv.common.util.clearscreenhelper.ClearScreenHelper;

/**
 * Root layout of a player screen. Horizontal flings clear (to the right) or restore (to the
 * left) the screen through the bound ClearScreenHelper; vertical flings and double taps go to
 * their listeners. Plain taps still reach the children and the click listener.
 */
public class RelativeRootView extends RelativeLayout {

    public interface FlingListener {
        void onFlingUp();

        void onFlingDown();
    }

    public interface DoubleTapListener {
        void onDoubleTap();
    }

    private ClearScreenHelper clearScreenHelper;
    private FlingListener flingListener;
    private DoubleTapListener doubleTapListener;
    private GestureDetector gestureDetector;

    public RelativeRootView(Context context) {
        super(context);
        init(context);
    }

    public RelativeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RelativeRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (clearScreenHelper != null) {
                    clearScreenHelper.handleTap();
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.onDoubleTap();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (clearScreenHelper == null) {
                        return false;
                    }
                    if (dx > 0) {
                        clearScreenHelper.clear();
                    } else {
                        clearScreenHelper.restore();
                    }
                    return true;
                }
                if (flingListener == null) {
                    return false;
                }
                if (dy < 0) {
                    flingListener.onFlingUp();
                } else {
                    flingListener.onFlingDown();
                }
                return true;
            }
        });
    }

    public void setClearScreenHelper(ClearScreenHelper helper) {
        this.clearScreenHelper = helper;
    }

    public void bindClearScreenHelper(ClearScreenHelper helper) {
        setClearScreenHelper(helper);
    }

    public void setFlingListener(FlingListener listener) {
        this.flingListener = listener;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
