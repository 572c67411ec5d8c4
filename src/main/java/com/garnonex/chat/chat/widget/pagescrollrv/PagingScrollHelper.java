package com.garnonex.chat.chat.widget.pagescrollrv;

import android.support.v7.widget.RecyclerView;

/**
 * Makes a RecyclerView laid out by HorizontalPageLayoutManager move a whole page at a time: a
 * fling goes to the next or previous page, and a drag let go between pages settles on the nearer
 * one. The listener hears the page index whenever it changes.
 */
public class PagingScrollHelper {
    private RecyclerView mRecyclerView;
    private HorizontalPageLayoutManager mLayoutManager;
    private OnPageChangeListener mOnPageChangeListener;
    private int mCurrentPage = -1;
    private int mDragStartPage;

    public void setUpRecycleView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (pageWidth() == 0) {
                    return false;
                }
                scrollToPage(velocityX > 0 ? mDragStartPage + 1 : mDragStartPage - 1);
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int width = pageWidth();
                if (width == 0) {
                    return;
                }
                int offset = recyclerView.computeHorizontalScrollOffset();
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mDragStartPage = Math.round((float) offset / width);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (offset % width != 0) {
                        scrollToPage(Math.round((float) offset / width));
                    } else {
                        notifyPage(offset / width);
                    }
                }
            }
        });
        updateLayoutManger();
    }

    /**
     * Picks up the RecyclerView's layout manager again, after it was set or replaced.
     */
    public void updateLayoutManger() {
        mLayoutManager = (HorizontalPageLayoutManager) mRecyclerView.getLayoutManager();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Jumps, without animation, to the page holding this adapter position.
     */
    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
        notifyPage(position / mLayoutManager.getPageSize());
    }

    private int pageWidth() {
        return mRecyclerView.computeHorizontalScrollExtent();
    }

    private void scrollToPage(int page) {
        int width = pageWidth();
        int lastPage = Math.max(0, mRecyclerView.computeHorizontalScrollRange() / width - 1);
        page = Math.max(0, Math.min(page, lastPage));
        int dx = page * width - mRecyclerView.computeHorizontalScrollOffset();
        if (dx != 0) {
            mRecyclerView.smoothScrollBy(dx, 0);
        } else {
            notifyPage(page);
        }
    }

    private void notifyPage(int page) {
        if (page != mCurrentPage) {
            mCurrentPage = page;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageChange(page);
            }
        }
    }

    public interface OnPageChangeListener {
        void onPageChange(int index);
    }
}
