package com.garnonex.chat.chat.widget.floatball.menu;

/**
 * Size of the menu that opens around the float ball and the size of each of its items, in pixels.
 */
public class FloatMenuCfg {
    public final int mSize;
    public final int mItemSize;

    public FloatMenuCfg(int size, int itemSize) {
        mSize = size;
        mItemSize = itemSize;
    }
}
