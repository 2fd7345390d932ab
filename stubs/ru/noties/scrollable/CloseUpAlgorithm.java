// Stand-in for ru.noties:scrollable: how the header snaps after a scroll (null: it stays).
package ru.noties.scrollable;

public interface CloseUpAlgorithm {
}
