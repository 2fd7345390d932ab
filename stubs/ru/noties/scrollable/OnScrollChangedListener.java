// Stand-in for ru.noties:scrollable: the layout's scroll offset changed.
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
