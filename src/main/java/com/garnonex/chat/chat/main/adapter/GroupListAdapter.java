/*
 * Binds GroupBean entries into group rows showing the name, the member count, the setting text, an
 * avatar with a default portrait, and a tag for one role value. As with the padding-reset friend
 * rows, each holder saves the row's inflated padding. showItemView restores it at position 0 and
 * uses only a small top gap elsewhere, so recycled holders are reset on every bind.
 */
package com.garnonex.chat.chat.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.titan.TitanAdapter;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.ui.activity.SearchAllActivity;

import io.rong.imkit.widget.AsyncImageView;

public class GroupListAdapter extends TitanAdapter<GroupBean> {

    private Context mContext;

    /**
     * Only a SearchAllActivity is accepted, kept as a Context for the dimension lookup in
     * showItemView.
     */
    public GroupListAdapter(SearchAllActivity mContext) {
        this.mContext = mContext;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup viewGroup, int i) {
        return new GroupBeanViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group_item, viewGroup, false), this);
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder viewHolder, int i) {
        GroupBean groupList = getItem(i);
        // Rows after the first get only a spacing_least top padding. Position 0 gets the padding
        // saved by the holder, which undoes any earlier reuse at another position.
        if (i != 0) {
            ((GroupBeanViewHolder) viewHolder).totalLayout.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.spacing_least), 0, 0);
        } else {
            GroupBeanViewHolder holder = (GroupBeanViewHolder) viewHolder;
            holder.totalLayout.setPadding(holder.padLeft, holder.padTop, holder.padRight, holder.padBottom);
        }
        ((GroupBeanViewHolder) viewHolder).name.setText(groupList.getName());
        ((GroupBeanViewHolder) viewHolder).count.setText("(" + groupList.getMembercount() + "人)");
        ((GroupBeanViewHolder) viewHolder).content.setText(groupList.getSetting());
        ((GroupBeanViewHolder) viewHolder).avatar.setAvatar(groupList.getIcon(), R.drawable.de_default_portrait);
        // The role is compared with the string "4", and getRole() must be non-null because equals
        // is called on it. Only that role shows lordTag; lordBG is hidden in both branches.
        if (groupList.getRole().equals("4")) {
            ((GroupBeanViewHolder) viewHolder).lordTag.setVisibility(View.VISIBLE);
            ((GroupBeanViewHolder) viewHolder).lordBG.setVisibility(View.GONE);
        } else {
            ((GroupBeanViewHolder) viewHolder).lordTag.setVisibility(View.GONE);
            ((GroupBeanViewHolder) viewHolder).lordBG.setVisibility(View.GONE);
        }
    }

    @Override
    public long getAdapterItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public static class GroupBeanViewHolder extends RecyclerView.ViewHolder {
        LinearLayout totalLayout;
        TextView name;
        TextView count;
        TextView content;
        AsyncImageView lordBG;
        ImageView lordTag;
        AsyncImageView avatar;

        GroupListAdapter mAdapter;
        /**
         * Padding of totalLayout as inflated, read before any bind changes it.
         */
        int padLeft, padTop, padRight, padBottom;

        GroupBeanViewHolder(View view, GroupListAdapter adapter) {
            super(view);
            this.mAdapter = adapter;
            totalLayout = (LinearLayout) view.findViewById(R.id.layout);
            padLeft = totalLayout.getPaddingLeft();
            padTop = totalLayout.getPaddingTop();
            padRight = totalLayout.getPaddingRight();
            padBottom = totalLayout.getPaddingBottom();
            avatar = (AsyncImageView) view.findViewById(R.id.avatar);
            lordBG = (AsyncImageView) view.findViewById(R.id.group_lord_bg);
            lordTag = (ImageView) view.findViewById(R.id.group_lord_tag);
            // This view id comes from io.rong.callkit's R class rather than the app's own R.
            name = (TextView) view.findViewById(io.rong.callkit.R.id.name);
            count = (TextView) view.findViewById(R.id.group_count);
            content = (TextView) view.findViewById(R.id.content);
        }
    }
}
