// Stand-in for ru.noties scrollable: asks the content whether it can still scroll in a direction
// (negative: towards its top, positive: towards its end).
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
