package com.garnonex.chat.chat.widget.pagescrollrv;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays items out in pages of rows x columns cells that sit side by side and scroll horizontally;
 * items fill each page row by row. Each cell is an equal share of the list's width and height.
 * With a height that is not fixed, the list is as tall as rows times the first item's height.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements PageDecorationLastJudge {
    private final int mRows;
    private final int mColumns;
    private final int mPageSize;
    private int mOffsetX;
    private int mPendingPage = -1;

    public HorizontalPageLayoutManager(int rows, int columns) {
        mRows = rows;
        mColumns = columns;
        mPageSize = rows * columns;
    }

    public int getPageSize() {
        return mPageSize;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getMinimumWidth());
        int height = chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getMinimumHeight());
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY && state.getItemCount() > 0) {
            View first = recycler.getViewForPosition(0);
            int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumns;
            first.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int wanted = first.getMeasuredHeight() * mRows + getPaddingTop() + getPaddingBottom();
            recycler.recycleView(first);
            height = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST
                    ? Math.min(wanted, View.MeasureSpec.getSize(heightSpec)) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffsetX = 0;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        if (mPendingPage >= 0) {
            mOffsetX = mPendingPage * getPageWidth();
            mPendingPage = -1;
        }
        mOffsetX = Math.max(0, Math.min(mOffsetX, getMaxOffset()));
        fill(recycler);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(mOffsetX + dx, getMaxOffset()));
        int consumed = newOffset - mOffsetX;
        mOffsetX = newOffset;
        fill(recycler);
        return consumed;
    }

    /**
     * Jumps to the page holding this adapter position.
     */
    @Override
    public void scrollToPosition(int position) {
        mPendingPage = position / mPageSize;
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOffsetX;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getPageWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return getPageCount() * getPageWidth();
    }

    @Override
    public boolean isLastColumn(int position) {
        return position % mColumns == mColumns - 1;
    }

    @Override
    public boolean isLastRow(int position) {
        return position % mPageSize / mColumns == mRows - 1;
    }

    @Override
    public boolean isPageLast(int position) {
        return position % mPageSize == mPageSize - 1;
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getPageCount() {
        return (getItemCount() + mPageSize - 1) / mPageSize;
    }

    private int getMaxOffset() {
        return Math.max(0, getPageCount() - 1) * getPageWidth();
    }

    /**
     * Lays out the items whose cells show at the current offset and recycles the rest.
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int pageWidth = getPageWidth();
        int itemWidth = pageWidth / mColumns;
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / mRows;
        if (pageWidth > 0) {
            int firstPage = mOffsetX / pageWidth;
            int end = Math.min(getItemCount(), (firstPage + 2) * mPageSize);
            Rect insets = new Rect();
            for (int i = firstPage * mPageSize; i < end; i++) {
                int index = i % mPageSize;
                int left = getPaddingLeft() + i / mPageSize * pageWidth + index % mColumns * itemWidth - mOffsetX;
                if (left + itemWidth <= 0 || left >= getWidth()) {
                    continue;
                }
                int top = getPaddingTop() + index / mColumns * itemHeight;
                View view = recycler.getViewForPosition(i);
                addView(view);
                calculateItemDecorationsForChild(view, insets);
                view.measure(View.MeasureSpec.makeMeasureSpec(itemWidth - insets.left - insets.right, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(itemHeight - insets.top - insets.bottom, View.MeasureSpec.EXACTLY));
                layoutDecorated(view, left, top, left + itemWidth, top + itemHeight);
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}
