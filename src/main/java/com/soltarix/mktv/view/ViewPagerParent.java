/*
 * Gates a ViewPager's touch handling with two flags callers can flip at any time: pagingEnabled
 * off stops both swiping and taking gestures from children, while interceptEnabled off only stops
 * the taking, so children keep their gestures.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping, and whether it takes touches from its children, can be turned off.
 */
public class ViewPagerParent extends ViewPager {
    private boolean pagingEnabled = true;
    private boolean interceptEnabled = true;

    public ViewPagerParent(Context context) {
        super(context);
    }

    public ViewPagerParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setEnableIntercept(boolean enabled) {
        this.interceptEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit order matters: with either flag off, super is never consulted, so the
        // pager never claims the gesture and children keep it.
        return pagingEnabled && interceptEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
