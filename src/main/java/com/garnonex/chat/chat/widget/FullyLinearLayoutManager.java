package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vertical list for a RecyclerView placed inside a scroll view: unless its height is fixed, the
 * list measures every item and takes their total height, so all rows are laid out and the outer
 * view does the scrolling.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = getPaddingTop() + getPaddingBottom();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // the state lags behind the adapter until the next layout (a fixed-size list skips its update):
        // the rows it misses are measured in the next frame, once that layout has counted them
        for (int i = 0; i < Math.min(state.getItemCount(), getItemCount()); i++) {
            View item = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) item.getLayoutParams();
            item.measure(ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                    ViewGroup.getChildMeasureSpec(unspecified, lp.topMargin + lp.bottomMargin, lp.height));
            height += item.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            recycler.recycleView(item);
        }
        if (state.getItemCount() < getItemCount()) {
            postOnAnimation(this::requestLayout);
        }
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }
}
