/*
 * Binds Friend rows with a letter header, avatar, name and checkbox, and mirrors checked rows into
 * a caller-owned selected list and a strip of avatar icons. Check state lives in mCBFlag keyed by
 * position: it is filled with false when holders are created and updated on each checkbox click.
 * The click handler recounts checks to set the confirm text, then toggles the friend in
 * mSelectedFriend and the strip. Sections are the first characters of each Friend's letters.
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
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.TitanAdapter;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AUserAdapter extends TitanAdapter<Friend> implements SectionIndexer {

    private Context context;
    /**
     * Keyed by list position rather than by Friend, so a check stays attached to a slot, and the
     * map is public so callers can read it.
     */
    public Map<Integer, Boolean> mCBFlag = new HashMap<Integer, Boolean>();
    private TextView titleTv;
    private List<Friend> mSelectedFriend;
    private LinearLayout mLlSelectedFriends;

    public AUserAdapter(TextView titleTv, List<Friend> mSelectedFriend, LinearLayout mLlSelectedFriends, Context context) {
        this.titleTv = titleTv;
        this.mSelectedFriend = mSelectedFriend;
        this.mLlSelectedFriends = mLlSelectedFriends;
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        // Each holder creation writes false for positions 0..count-1 that have no entry yet, so
        // mCBFlag.get(position) has an entry to unbox when binding.
        for (int i = 0; i < getItemCount(); i++) {
            if (!mCBFlag.containsKey(i)) {
                mCBFlag.put(i, false);
            }
        }
        return new FriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_group_item, parent, false), this);
    }

    @Override
    protected void showItemView(final RecyclerView.ViewHolder holder, final int position) {

        final Friend friendmodel = getItem(position);

        // A header shows only on the first row whose letters start with the same character; with
        // letters A, A, B, rows 0 and 2 show headers and row 1 does not.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            ((FriendViewHolder) holder).tvLetter.setVisibility(View.VISIBLE);
            String catalog = friendmodel.getLetters();
            if (!TextUtils.isEmpty(catalog)) {
                // Only the first character, uppercased, is shown; an empty or null catalog goes to
                // setText unchanged.
                catalog = String.valueOf(catalog.toUpperCase().charAt(0));
            }
            ((FriendViewHolder) holder).tvLetter.setText(catalog);
        } else {
            ((FriendViewHolder) holder).tvLetter.setVisibility(View.GONE);
        }
        // A non-empty remark takes precedence over the nickname.
        String nickname = NullUtil.isNotEmpty(friendmodel.getRemark()) ? friendmodel.getRemark() : friendmodel.getNickname();
        ((FriendViewHolder) holder).tvTitle.setText(nickname);
        ImageLoaderUtils.displayRound(context, ((FriendViewHolder) holder).mImageView, friendmodel.getFaceurl());
        ((FriendViewHolder) holder).isSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, and the checkbox has already toggled when
                // onClick runs, so isChecked gives the new state.
                mCBFlag.put(position, ((FriendViewHolder) holder).isSelect.isChecked());
                updateSelectedSizeView(mCBFlag);
                // Membership in mSelectedFriend, not the checkbox state, decides whether to add or
                // remove, so one click updates the list and the strip together.
                if (mSelectedFriend.size() == 0 || !mSelectedFriend.contains(getItem(position))) {
                    mSelectedFriend.add(getItem(position));
                    LinearLayout selectedFriend = (LinearLayout) View.inflate(context, R.layout.item_selected_friends, null);
                    ImageView icon = (ImageView) selectedFriend.findViewById(R.id.iv_selected_friends);
                    String url = AppContext.getInstance().getPortraitUri(getItem(position));
                    ImageLoader.getInstance().displayImage(url, icon);
                    // The icon is detached from its inflated parent first, because a view can have
                    // only one parent.
                    selectedFriend.removeView(icon);
                    mLlSelectedFriends.addView(icon);
                } else {
                    // The index is taken before removal, so it matches the strip child added at
                    // the same slot as the list entry.
                    int index = mSelectedFriend.indexOf(getItem(position));
                    if (index > -1) {
                        mLlSelectedFriends.removeViewAt(index);
                    }
                    mSelectedFriend.remove(getItem(position));
                }
            }
        });
        ((FriendViewHolder) holder).isSelect.setChecked(mCBFlag.get(position));
    }

    private void updateSelectedSizeView(Map<Integer, Boolean> mCBFlag) {
        if (mCBFlag != null) {
            int size = 0;
            // Keys 0..size-1 line up with positions because createVHolder filled consecutive keys;
            // flags {0:true, 1:false, 2:true} give size 2 and the label followed by (2).
            for (int i = 0; i < mCBFlag.size(); i++) {
                if (mCBFlag.get(i)) {
                    size += 1;
                }
            }
            if (size == 0) {
                titleTv.setText("确定");
            } else {
                titleTv.setText("确定(" + size + ")");
                List<Friend> friends = new ArrayList<>();

                for (int i = 0; i < getData().size(); i++) {
                    boolean isSelect = mCBFlag.get(i);
                    if (isSelect) {
                        friends.add(getData().get(i));
                    }
                }
                // The strip is made visible once any row is checked, and this method never hides
                // it again when the count returns to zero.
                mLlSelectedFriends.setVisibility(View.VISIBLE);
            }
        }
    }

    public Map<Integer, Boolean> getmCBFlag() {
        return mCBFlag;
    }


    @Override
    public long getAdapterItemId(int i) {
        return 0;
    }


    /**
     * Caches the row's subviews from im_group_item so binding does not repeat findViewById.
     */
    public static class FriendViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvLetter;
        ImageView mImageView;
        CheckBox isSelect;
        AUserAdapter mAdapter;
        TextView tvUserId;

        public FriendViewHolder(View itemView, AUserAdapter adapter) {
            super(itemView);
            this.mAdapter = adapter;
            this.tvTitle = (TextView) itemView.findViewById(R.id.friendname);
            this.tvLetter = (TextView) itemView.findViewById(R.id.catalog);
            this.mImageView = (ImageView) itemView.findViewById(R.id.frienduri);
            this.tvUserId = (TextView) itemView.findViewById(R.id.friend_id);
            this.isSelect = (CheckBox) itemView.findViewById(R.id.dis_select);
        }


    }

    @Override
    public Object[] getSections() {
        // No section objects are returned; the two methods below use character codes as section
        // numbers instead.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int i) {
        // -1 for an empty list can never equal a real position, so no header is shown.
        if (mData.size() == 0) {
            return -1;
        }

        for (int j = 0; j < mData.size(); j++) {

            String sortStr = mData.get(j).getLetters();
            // Compares the char with the int section by its numeric code, and returns the first
            // matching row.
            char firstChar = sortStr.charAt(0);
            if (firstChar == i) {
                return j;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        // The section is the code of the first letter, so letters starting with 'B' give 'B',
        // which getPositionForSection matches against each row's first char.
        return getItem(i).getLetters().charAt(0);
    }

}
