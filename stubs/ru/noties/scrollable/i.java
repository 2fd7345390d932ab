// Stand-in for ru.noties:scrollable (obfuscated name of OnFlingOverListener): a fling passed on to the page.
package ru.noties.scrollable;

public interface i {
    void a(int y, long duration);
}
