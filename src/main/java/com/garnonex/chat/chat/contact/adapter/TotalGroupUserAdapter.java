/*
 * Shows group members in a letter-grouped list: the first row of each run sharing a leading letter
 * shows a catalog header, and later rows show an item divider instead. A section is the char code
 * of the first character of getLetters(), and showItemView pairs getSectionForPosition with
 * getPositionForSection to decide whether a row starts its section. Because the lookup returns the
 * first matching row, a letter's header appears once, on its earliest row, so rows with the same
 * letter should be contiguous. getSections returns an empty array.
 */
package com.garnonex.chat.chat.contact.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class TotalGroupUserAdapter extends TitanAdapter<GroupUser> implements SectionIndexer {

    private GroupBean mGroup;
    private Context context;

    public TotalGroupUserAdapter(GroupBean group, Context context, List<GroupUser> list) {
        this.context = context;
        this.mGroup = group;
        this.mData = list;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup viewGroup, int i) {
        return new FriendViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.im_group_item, viewGroup, false), this);
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder viewHolder, int i) {
        final GroupUser model = getItem(i);
        // Example: letters "bob" gives section 98; getPositionForSection(98) finds the first row
        // starting with 'b', and if that is this row the header shows.
        int section = getSectionForPosition(i);
        int position = getPositionForSection(section);
        if (i == position) {
            // The top row hides the section divider because nothing sits above it.
            if (i == 0) {
                ((FriendViewHolder) viewHolder).diver.setVisibility(View.GONE);
            } else {
                ((FriendViewHolder) viewHolder).diver.setVisibility(View.VISIBLE);
            }
            ((FriendViewHolder) viewHolder).tvLetter.setVisibility(View.VISIBLE);
            ((FriendViewHolder) viewHolder).item_divider.setVisibility(View.GONE);
            // The header shows the uppercased first character, while sections compare the raw
            // character, so "anna" and "Alan" form separate sections that both display "A".
            String firstLetter = model.getLetters();
            if (!TextUtils.isEmpty(firstLetter)) {
                firstLetter = String.valueOf(firstLetter.toUpperCase().charAt(0));
            }
            ((FriendViewHolder) viewHolder).tvLetter.setText(firstLetter);
        } else {
            ((FriendViewHolder) viewHolder).diver.setVisibility(View.GONE);
            ((FriendViewHolder) viewHolder).tvLetter.setVisibility(View.GONE);
            ((FriendViewHolder) viewHolder).item_divider.setVisibility(View.VISIBLE);
        }
        ((FriendViewHolder) viewHolder).tvTitle.setText(NullUtil.isEmpty(model.getRemark()) ? model.getNickname() : model.getRemark());
        ImageLoaderUtils.displayRound(context, ((FriendViewHolder) viewHolder).mImageView, model.getFaceurl());

        ((FriendViewHolder) viewHolder).isSelect.setVisibility(View.GONE);
        ((FriendViewHolder) viewHolder).mBageView.setVisibility(View.GONE);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // An empty list answers -1 for any section.
        if (mData.size() == 0) {
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            // Scans from the start and returns the first row whose leading character code equals
            // sectionIndex, or -1 if none; each item's letters must be non-empty or charAt(0)
            // throws.
            if (mData.get(i).getLetters().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the first letter, so 'A' gives 65; letters must be non-empty.
        return getItem(position).getLetters().charAt(0);
    }

    @Override
    public long getAdapterItemId(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        // No section objects are offered, so the header logic depends only on the two lookups
        // above.
        return new Object[0];
    }

    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        View diver;
        TextView tvLetter;
        ImageView mImageView;
        ImageView mBageView;
        TextView tvUserId;
        CheckBox isSelect;
        SkinCompatImageView item_divider;
        TotalGroupUserAdapter mAdapter;

        FriendViewHolder(View itemView, TotalGroupUserAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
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
