// Stand-in for ru.noties scrollable: told when a fling reaches the end of the layout's scroll
// range with velocity left (px/s, positive towards the end) and how many px the layout scrolled.
package ru.noties.scrollable;

public interface OnFlingOverListener {
    void onFlingOver(int velocityY, int consumed);
}
