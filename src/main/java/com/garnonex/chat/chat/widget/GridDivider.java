/*
 * Supplies BaseDivider with per-position side flags for a grid whose column count is fixed at four
 * inside the method below.
 */
package com.garnonex.chat.chat.widget;

import android.content.Context;

/**
 * description: RecyclerView divider
 */
public class GridDivider extends BaseDivider {


    public GridDivider(Context context, int dividerWidth, int color) {
        super(context, dividerWidth, color);
    }

    @Override
    public boolean[] getItemSidesIsHaveOffsets(int position) {
        int totalColumnCount = 4;
        boolean[] outSide = new boolean[4];
        outSide[0] = false;
        outSide[1] = false;
        outSide[2] = false;
        outSide[3] = false;
        // Cases 0 to 2 fall through into case 3, so they set flags 2 and 3 while case 3 sets only
        // flag 3. For example, position 6 gives 6 % 4 = 2 and sets both flags, and position 7 sets
        // only flag 3. A negative position matches no case and leaves every flag false.
        switch (position % totalColumnCount) {
            case 0:
            case 1:
            case 2:
                outSide[2] = true;
            case 3:
                outSide[3] = true;
                break;
        }
        return outSide;
    }
}
