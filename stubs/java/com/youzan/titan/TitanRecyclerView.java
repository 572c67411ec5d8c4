// Stand-in for Titan (com.youzan.titan): a RecyclerView, a vertical list unless told otherwise, that
// reports item taps and asks for the next page when a scroll stops at the end while its TitanAdapter
// has more.
package com.youzan.titan;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.youzan.titan.internal.ItemClickSupport;

public class TitanRecyclerView extends RecyclerView {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final ItemClickSupport mClickSupport = new ItemClickSupport(this, new ItemClickSupport.PositionMapper() {
        @Override
        public int toDataPosition(int adapterPosition) {
            Adapter adapter = getAdapter();
            if (adapter instanceof TitanAdapter) return ((TitanAdapter<?>) adapter).toDataPosition(adapterPosition);
            return adapterPosition;
        }
    });
    private OnLoadMoreListener mLoadMoreListener;

    public TitanRecyclerView(Context context) {
        this(context, null);
    }

    public TitanRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitanRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            private boolean mUp;

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy != 0) mUp = dy > 0;
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                Adapter adapter = getAdapter();
                if (state == SCROLL_STATE_IDLE && mUp && mLoadMoreListener != null && !canScrollVertically(1)
                        && adapter instanceof TitanAdapter && ((TitanAdapter<?>) adapter).hasMore()) {
                    mUp = false;
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnItemClickListener(ItemClickSupport.OnItemClickListener listener) {
        mClickSupport.setOnItemClickListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }
}
