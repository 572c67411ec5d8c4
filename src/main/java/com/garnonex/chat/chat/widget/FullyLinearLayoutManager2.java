package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list that never scrolls by itself: inside a scroll view the RecyclerView wraps all its
 * rows and vertical drags go to the outer view.
 */
public class FullyLinearLayoutManager2 extends LinearLayoutManager {

    public FullyLinearLayoutManager2(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
