/*
 * Shows group members as a flat list with only avatar and display name. Each bind hides the
 * catalog header, section divider, item divider, selection checkbox and badge view, so a row's
 * letters never affect its look. SectionIndexer is answered with fixed values (position -1,
 * section 0, no sections), so no letter grouping is offered.
 */
package com.garnonex.chat.chat.contact.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.TitanAdapter;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;

import java.util.List;

import skin.support.widget.SkinCompatImageView;

public class TotalGroupUserAdapterEX extends TitanAdapter<GroupUser> implements SectionIndexer {

    private Context context;

    /**
     * The GroupBean argument is not kept; the list is assigned to mData by reference.
     */
    public TotalGroupUserAdapterEX(GroupBean group, Context context, List<GroupUser> list) {
        this.context = context;
        this.mData = list;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup viewGroup, int i) {
        return new FriendViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.im_group_item, viewGroup, false), this);
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder viewHolder, int i) {
        // Hiding the header views on every bind keeps them hidden on recycled holders too.
        final GroupUser model = getItem(i);
        ((FriendViewHolder) viewHolder).diver.setVisibility(View.GONE);
        ((FriendViewHolder) viewHolder).tvLetter.setVisibility(View.GONE);
        ((FriendViewHolder) viewHolder).tvTitle.setText(NullUtil.isEmpty(model.getRemark()) ? model.getNickname() : model.getRemark());
        ImageLoaderUtils.displayRound(context, ((FriendViewHolder) viewHolder).mImageView, model.getFaceurl());

        ((FriendViewHolder) viewHolder).isSelect.setVisibility(View.GONE);
        ((FriendViewHolder) viewHolder).mBageView.setVisibility(View.GONE);
        ((FriendViewHolder) viewHolder).item_divider.setVisibility(View.GONE);
    }

    @Override
    public long getAdapterItemId(int i) {
        return 0;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // -1 for every section means no section has a starting row.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every row reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLayout;
        TextView tvTitle;
        View diver;
        TextView tvLetter;
        ImageView mImageView;
        ImageView mBageView;
        TextView tvUserId;
        CheckBox isSelect;
        SkinCompatImageView item_divider;
        TotalGroupUserAdapterEX mAdapter;

        FriendViewHolder(View itemView, TotalGroupUserAdapterEX adapter) {
            super(itemView);
            mAdapter = adapter;
            // This id comes from the com.fenretix.sdk.wepay R class, not the app's own R.
            mLayout = itemView.findViewById(com.fenretix.sdk.wepay.R.id.layout);
            tvTitle = itemView.findViewById(R.id.friendname);
            diver = itemView.findViewById(R.id.divider);
            tvLetter = itemView.findViewById(R.id.catalog);
            mImageView = itemView.findViewById(R.id.frienduri);
            mBageView = itemView.findViewById(R.id.badge);
            tvUserId = itemView.findViewById(R.id.friend_id);
            isSelect = itemView.findViewById(R.id.dis_select);
            item_divider = itemView.findViewById(R.id.item_divider);
        }
    }

}
