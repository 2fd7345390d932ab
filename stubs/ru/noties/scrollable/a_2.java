// Stand-in for ru.noties:scrollable (obfuscated name of CanScrollVerticallyDelegate): can the page scroll in a direction.
package ru.noties.scrollable;

public interface a_2 {
    boolean a(int direction);
}
