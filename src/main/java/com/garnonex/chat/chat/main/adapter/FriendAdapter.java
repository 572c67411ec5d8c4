/*
 * Binds Friend entries into rows inflated from friend_item_no_letters, showing each friend's
 * display name and round avatar. createVHolder inflates a row and wraps it in a FriendViewHolder,
 * which records the row layout's original padding once. On every bind, showItemView restores that
 * padding for position 0 and gives every other row only a small top gap. This reset matters
 * because holders are recycled. The display name is the remark when it is non-empty, otherwise the
 * nickname.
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

import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.TitanAdapter;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;

/**
 * 好友列表的adapter
 */
public class FriendAdapter extends TitanAdapter<Friend> {

    /**
     * Context supplied by the caller, used for the spacing dimension and for image loading in
     * showItemView.
     */
    private Context mContext;

    public FriendAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup viewGroup, int i) {
        return new FriendViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.friend_item_no_letters, viewGroup, false), this);
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder viewHolder, int i) {
        Friend friend = getItem(i);
        // Rows after the first get zero left, right and bottom padding and a top of spacing_least.
        // The else branch restores the saved values; without it, a holder recycled into position 0
        // would keep the reduced padding.
        if (i != 0) {
            ((FriendViewHolder) viewHolder).totalLayout.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.spacing_least), 0, 0);
        } else {
            FriendViewHolder holder = (FriendViewHolder) viewHolder;
            holder.totalLayout.setPadding(holder.padLeft, holder.padTop, holder.padRight, holder.padBottom);
        }
        String name;
        // getRemark and getNickname never return null, so name is at worst an empty string.
        if (NullUtil.isNotEmpty(friend.getRemark())) {
            name = friend.getRemark();
        } else {
            name = friend.getNickname();
        }
        //赋值
        ((FriendViewHolder) viewHolder).tvTitle.setText(name);
        ImageLoaderUtils.displayRound(mContext,
                ((FriendViewHolder) viewHolder).mImageView, friend.getFaceurl());
    }

    @Override
    public long getAdapterItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        LinearLayout totalLayout;
        TextView tvTitle;
        ImageView mImageView;
        TextView tvUserId;
        FriendAdapter mAdapter;
        /**
         * Read in the constructor before any bind changes the padding, so these keep the inflated
         * layout's values.
         */
        int padLeft, padTop, padRight, padBottom;

        public FriendViewHolder(View view, FriendAdapter adapter) {
            super(view);
            this.mAdapter = adapter;
            tvTitle = (TextView) view.findViewById(R.id.friendname);
            totalLayout = (LinearLayout) view.findViewById(R.id.layout);
            padLeft = totalLayout.getPaddingLeft();
            padTop = totalLayout.getPaddingTop();
            padRight = totalLayout.getPaddingRight();
            padBottom = totalLayout.getPaddingBottom();
            mImageView = (ImageView) view.findViewById(R.id.frienduri);
            tvUserId = (TextView) view.findViewById(R.id.friend_id);
        }

    }
}
