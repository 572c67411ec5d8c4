// Stand-in for Titan (com.youzan.titan): a RecyclerView adapter that keeps a list of items plus an
// optional header and footer row; subclasses create and bind the item rows by data position.
package com.youzan.titan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TitanAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_HEADER = Integer.MIN_VALUE, TYPE_FOOTER = Integer.MIN_VALUE + 1;

    protected List<T> mData = new ArrayList<>();
    private View mHeaderView, mFooterView;
    private boolean mHasMore = true;

    protected abstract RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType);

    protected abstract void showItemView(RecyclerView.ViewHolder holder, int position);

    public abstract long getAdapterItemId(int position);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public int getAdapterItemCount() {
        return mData.size();
    }

    public int getCustomHeaderNum() {
        return mHeaderView == null ? 0 : 1;
    }

    public void setHeaderView(View header) {
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public void setFooterView(View footer) {
        mFooterView = footer;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    boolean hasMore() {
        return mHasMore;
    }

    /** The adapter works on the caller's list from here on (the caller reads it back, e.g. the picked photos). */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addDataEnd(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addDataEnd(List<T> items) {
        if (items != null) mData.addAll(new ArrayList<>(items));
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        int i = mData.indexOf(item);
        if (i >= 0) remove(i);
    }

    public void update(T item) {
        int i = mData.indexOf(item);
        if (i >= 0) notifyItemChanged(i + getCustomHeaderNum());
    }

    public void update(int position, T item) {
        mData.set(position, item);
        notifyItemChanged(position + getCustomHeaderNum());
    }

    /** Data position of an adapter position, or -1 for the header and footer rows. */
    int toDataPosition(int adapterPosition) {
        int p = adapterPosition - getCustomHeaderNum();
        return p >= 0 && p < mData.size() ? p : -1;
    }

    @Override
    public int getItemCount() {
        return getCustomHeaderNum() + mData.size() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) return TYPE_HEADER;
        if (mFooterView != null && position == getItemCount() - 1) return TYPE_FOOTER;
        return 0;
    }

    @Override
    public long getItemId(int position) {
        int p = toDataPosition(position);
        return p < 0 ? RecyclerView.NO_ID : getAdapterItemId(p);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) return new FixedHolder(detach(mHeaderView));
        if (viewType == TYPE_FOOTER) return new FixedHolder(detach(mFooterView));
        return createVHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int p = toDataPosition(position);
        if (p >= 0 && !(holder instanceof FixedHolder)) showItemView(holder, p);
    }

    private static View detach(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        return v;
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View v) {
            super(v);
        }
    }
}
