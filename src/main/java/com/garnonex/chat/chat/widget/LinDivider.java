/*
 * Supplies BaseDivider with one fixed flag set for every item, with only index 3 set. Both
 * constructors pass the width, as int or float, straight to BaseDivider.
 */
package com.garnonex.chat.chat.widget;

import android.content.Context;

/**
 * description: RecyclerView divider
 */
public class LinDivider extends BaseDivider {


    public LinDivider(Context context, int dividerWidth, int color) {
        super(context, dividerWidth, color);
    }

    public LinDivider(Context context, float dividerWidth, int color) {
        super(context, dividerWidth, color);
    }

    @Override
    public boolean[] getItemSidesIsHaveOffsets(int position) {
        // The position is ignored, and a new array is built on every call.
        boolean[] outSide = new boolean[4];
        outSide[0] = false;
        outSide[1] = false;
        outSide[2] = false;
        outSide[3] = true;
        return outSide;
    }
}
