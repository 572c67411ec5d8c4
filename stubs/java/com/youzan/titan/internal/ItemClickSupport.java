// Stand-in for Titan (com.youzan.titan): reports taps on a RecyclerView's item rows (not its
// header or footer) with the row's data position and id.
package com.youzan.titan.internal;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickSupport {
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    /** Maps an adapter position to a data position, or -1 for rows that are not items. */
    public interface PositionMapper {
        int toDataPosition(int adapterPosition);
    }

    private final RecyclerView mRecyclerView;
    private final PositionMapper mMapper;
    private OnItemClickListener mListener;

    private final View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
            int adapterPosition = holder.getAdapterPosition();
            if (mListener == null || adapterPosition == RecyclerView.NO_POSITION) return;
            int position = mMapper.toDataPosition(adapterPosition);
            if (position >= 0) mListener.onItemClick(mRecyclerView, v, position, holder.getItemId());
        }
    };

    public ItemClickSupport(RecyclerView recyclerView, PositionMapper mapper) {
        mRecyclerView = recyclerView;
        mMapper = mapper;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (mListener != null) listen(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            listen(mRecyclerView.getChildAt(i));
        }
    }

    // header and footer rows keep their own click handling
    private void listen(View view) {
        if (mMapper.toDataPosition(mRecyclerView.getChildLayoutPosition(view)) >= 0) view.setOnClickListener(mClick);
    }
}
