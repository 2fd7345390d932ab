// Stand-in for ru.noties:scrollable: asks the scrolling content whether it can still scroll.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
