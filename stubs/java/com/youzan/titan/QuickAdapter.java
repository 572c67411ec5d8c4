// Stand-in for Titan (com.youzan.titan): an adapter that inflates one layout per row and hands
// each row's AutoViewHolder and item to bindView.
package com.youzan.titan;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youzan.titan.holder.AutoViewHolder;

import java.util.List;

public abstract class QuickAdapter<T> extends TitanAdapter<T> {
    private final int mLayoutId;

    public QuickAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    public QuickAdapter(int layoutId, List<T> data) {
        mLayoutId = layoutId;
        if (data != null) mData = data;
    }

    /** Fills a row; subclasses override it (the base fills nothing). */
    public void bindView(AutoViewHolder holder, int position, T model) {
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        return new AutoViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {
        bindView((AutoViewHolder) holder, position, getItem(position));
    }

    @Override
    public long getAdapterItemId(int position) {
        return position;
    }
}
