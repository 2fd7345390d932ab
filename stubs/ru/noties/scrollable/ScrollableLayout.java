// Stand-in for ru.noties:scrollable ScrollableLayout: a FrameLayout whose header scrolls away up to
// maxScrollY before its content scrolls; reports each offset to its listeners.
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ScrollableLayout extends FrameLayout {
    private final List<OnScrollChangedListener> listeners = new ArrayList<>();
    private int maxScrollY;
    /**
     * Stored only; no touch or fling handling reads them here, unlike the library.
     */
    private View draggableView;
    private CanScrollVerticallyDelegate canScrollDelegate;
    private OnFlingOverListener flingOverListener;

    public ScrollableLayout(Context context) {
        super(context);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored, so the header never snaps, unlike the library after a scroll.
     */
    public void setCloseUpAlgorithm(CloseUpAlgorithm algorithm) {
    }

    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = maxScrollY;
    }

    public void setDraggableView(View view) {
        this.draggableView = view;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        this.canScrollDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        this.flingOverListener = listener;
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void scrollTo(int x, int y) {
        int oldY = getScrollY();
        int newY = Math.max(0, Math.min(y, maxScrollY));
        super.scrollTo(x, newY);
        for (OnScrollChangedListener l : listeners) {
            l.onScrollChanged(newY, oldY, maxScrollY);
        }
    }
}
