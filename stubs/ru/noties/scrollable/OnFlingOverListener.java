// Stand-in for ru.noties:scrollable: the rest of a fling the layout could not use.
package ru.noties.scrollable;

public interface OnFlingOverListener {
    void onFlingOver(int velocityY, long duration);
}
