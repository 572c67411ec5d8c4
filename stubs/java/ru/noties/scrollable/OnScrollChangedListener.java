// Stand-in for ru.noties scrollable: told of each scroll; maxY is the header's height, the scroll at
// which the draggable view reaches the layout's top.
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
