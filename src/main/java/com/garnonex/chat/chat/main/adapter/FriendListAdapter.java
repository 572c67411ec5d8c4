/*
 * Renders a contact list of Friend entries with letter section headers, implementing
 * SectionIndexer. A section number is the char code of the first character of a friend's letters
 * string. showItemView hides the divider on the first row, rounds the top corners of the first row
 * and the bottom corners of the last. Starred friends get a star tag; other rows show the letter
 * header only when they are the first row of their section. The context used for image loading is
 * captured in createVHolder, so it is set only once a holder has been created.
 */
package com.garnonex.chat.chat.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.TitanAdapter;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;

/**
 * 好友列表的adapter
 */
public class FriendListAdapter extends TitanAdapter<Friend> implements SectionIndexer {

    private Context context;

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup viewGroup, int i) {
        // Captured here because this adapter has no constructor taking a context; showItemView's
        // image loading relies on it being set by the time a row binds.
        context = viewGroup.getContext();
        return new FriendViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contact_friend_item, viewGroup, false), this);
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder viewHolder, int i) {
        Friend friend = getItem(i);
        ((FriendViewHolder) viewHolder).divider.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        ((FriendViewHolder) viewHolder).totalLayout.setBackgroundDrawable(((FriendViewHolder) viewHolder).defaultBg);
        if (i == 0) {
            ((FriendViewHolder) viewHolder).totalLayout.setBackgroundResource(R.drawable.radius_white_bg_7dp_up);
        } else if (i == getAdapterItemCount() - 1) {
            ((FriendViewHolder) viewHolder).totalLayout.setBackgroundResource(R.drawable.radius_white_bg_7dp_down);
        }
        // Only the value 1 counts as starred. Starred rows never show a header, yet they still
        // count when getPositionForSection scans for a section's first row.
        if (friend.getIsstar() == 1) {
            ((FriendViewHolder) viewHolder).tvLetter.setVisibility(View.GONE);
            ((FriendViewHolder) viewHolder).starTag.setVisibility(View.VISIBLE);
        } else {
            ((FriendViewHolder) viewHolder).starTag.setVisibility(View.GONE);
            // Example: letters "bob" at position 3 gives section 'b', which is 98. If
            // getPositionForSection(98) returns 3, this row is the first with that letter and
            // shows "B".
            int section = getSectionForPosition(i);
            //如果当前悬位置等于分类栏分隔栏位置
            if (i == getPositionForSection(section)) {
                ((FriendViewHolder) viewHolder).tvLetter.setVisibility(View.VISIBLE);
                String letters = friend.getLetters();
                if (!TextUtils.isEmpty(letters)) {
                    // Only the first character, upper-cased, is shown. An empty letters string is
                    // displayed as is.
                    letters = String.valueOf((letters.toUpperCase()).charAt(0));
                }
                ((FriendViewHolder) viewHolder).tvLetter.setText(letters);
            } else {
                //非分隔栏
                ((FriendViewHolder) viewHolder).tvLetter.setVisibility(View.INVISIBLE);
            }
        }
        String name;
        if (NullUtil.isNotEmpty(friend.getRemark())) {
            name = friend.getRemark();
        } else {
            name = friend.getNickname();
        }
        //绑定数据
        ((FriendViewHolder) viewHolder).tvTitle.setText(name);
        ImageLoaderUtils.displayRound(context,
                ((FriendViewHolder) viewHolder).mImageView, friend.getFaceurl());
    }

    @Override
    public long getAdapterItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * 根据分类首字母的char ascii值获取其第一次出现的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top, so the lowest matching index is returned. It returns -1 for an empty
        // list or when no item's first letters char equals sectionIndex; the char is widened to
        // int for the comparison. Each scanned item's letters must be non-empty because charAt(0)
        // is read.
        if (mData.size() == 0) {
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            String sortStr = mData.get(i).getLetters();
            char firstChar = sortStr.charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据position获取分类的首字母的char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Example: letters "Zoe" gives 90. Case is not folded, so 'b' (98) and 'B' (66) are
        // different sections. The item's letters must be non-empty.
        return getItem(position).getLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; only the mapping between positions and sections is
        // implemented.
        return new Object[0];
    }

    public static class FriendViewHolder extends RecyclerView.ViewHolder {

        TextView tvLetter;
        TextView tvTitle;
        ImageView mImageView, starTag;
        RelativeLayout totalLayout;
        FriendListAdapter mAdapter;
        View divider;
        /**
         * Captured once at construction so showItemView can restore it before applying a
         * position-specific rounded background.
         */
        Drawable defaultBg;

        public FriendViewHolder(View view, FriendListAdapter adapter) {
            super(view);
            this.mAdapter = adapter;
            tvTitle = (TextView) view.findViewById(R.id.friendname);
            tvLetter = (TextView) view.findViewById(R.id.catalog);
            divider = view.findViewById(R.id.divider);
            totalLayout = (RelativeLayout) view.findViewById(R.id.layout);
            defaultBg = totalLayout.getBackground();
            starTag = (ImageView) view.findViewById(R.id.star_tag);
            mImageView = (ImageView) view.findViewById(R.id.frienduri);
        }

    }
}
