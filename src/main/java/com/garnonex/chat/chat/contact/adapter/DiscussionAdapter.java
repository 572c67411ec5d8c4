/*
 * Binds Friend rows for choosing members: a letter header and divider on the first row of each
 * starting letter, then a role badge, avatar, name and checkbox. A checkbox click goes to
 * cbChecked, which stores the new state in mCBFlag by position, recounts the checked entries for
 * the confirm text, and toggles the friend in mSelectedFriend and its avatar in the strip. setCb
 * flips a row's checkbox without recording it, so cbChecked must follow to store and apply the
 * change. In single-select mode the checkboxes are hidden.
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

import skin.support.content.res.SkinCompatResources;

public class DiscussionAdapter extends TitanAdapter<Friend> implements SectionIndexer {

    public Map<Integer, Boolean> mCBFlag = new HashMap<Integer, Boolean>();
    private TextView titleTv;
    private List<Friend> mSelectedFriend;
    /**
     * When true, showItemView hides every row's checkbox, so selection can only come through setCb
     * and cbChecked.
     */
    boolean isSingleSelect;
    private LinearLayout mLlSelectedFriends;
    private Context context;

    public DiscussionAdapter(TextView titleTv, List<Friend> mSelectedFriend, LinearLayout mLlSelectedFriends, Context context, boolean isSingleSelect) {
        this.titleTv = titleTv;
        this.mSelectedFriend = mSelectedFriend;
        this.mLlSelectedFriends = mLlSelectedFriends;
        this.context = context;
        this.isSingleSelect = isSingleSelect;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        for (int i = 0; i < getItemCount(); i++) {
            // Rewrites each position from 0 to count-1, keeping true entries and turning missing
            // ones into false, so setCb's unboxing finds a value.
            mCBFlag.put(i, Boolean.TRUE.equals(mCBFlag.get(i)));
        }
        return new FriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_group_item, parent, false), this);
    }

    @Override
    protected void showItemView(final RecyclerView.ViewHolder holder, final int position) {
        final Friend friendmodel = getItem(position);

        if (position == getPositionForSection(getSectionForPosition(position))) {
            ((FriendViewHolder) holder).tvLetter.setVisibility(View.VISIBLE);
            ((FriendViewHolder) holder).diver.setVisibility(View.VISIBLE);
            String catalog = friendmodel.getLetters();
            if (!TextUtils.isEmpty(catalog)) {
                catalog = String.valueOf(catalog.toUpperCase().charAt(0));
            }
            ((FriendViewHolder) holder).tvLetter.setText(catalog);
        } else {
            ((FriendViewHolder) holder).diver.setVisibility(View.GONE);
            ((FriendViewHolder) holder).tvLetter.setVisibility(View.GONE);
        }
        ((FriendViewHolder) holder).mBageView.setVisibility(View.VISIBLE);
        // Role 3 wins over from 1, and rows with neither hide the badge; the badge is made visible
        // just above because a recycled holder may have hidden it.
        if (friendmodel.getRole() == 3) {
            ((FriendViewHolder) holder).mBageView.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.group_character_admin));
        } else if (friendmodel.getFrom() == 1) {
            ((FriendViewHolder) holder).mBageView.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.group_character_command));
        } else {
            ((FriendViewHolder) holder).mBageView.setVisibility(View.GONE);
        }
        String nickname = NullUtil.isNotEmpty(friendmodel.getRemark()) ? friendmodel.getRemark() : friendmodel.getNickname();
        ((FriendViewHolder) holder).tvTitle.setText(nickname);
        ImageLoaderUtils.displayRound(context, ((FriendViewHolder) holder).mImageView, friendmodel.getFaceurl());
        ((FriendViewHolder) holder).isSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbChecked(position,holder);
            }
        });
        ((FriendViewHolder) holder).isSelect.setChecked(Boolean.TRUE.equals(mCBFlag.get(position)));
        if (isSingleSelect) {
            ((FriendViewHolder) holder).isSelect.setVisibility(View.GONE);
        }
    }

    public void cbChecked(int position,RecyclerView.ViewHolder holder) {
        // Reads the checkbox after it toggled, so when called after setCb it records the flipped
        // state.
        mCBFlag.put(position, ((FriendViewHolder) holder).isSelect.isChecked());
        updateSelectedSizeView(mCBFlag);
        // Membership in mSelectedFriend, not the stored flag, decides add or remove; strip
        // children follow the list's order.
        if (mSelectedFriend.size() == 0 || !mSelectedFriend.contains(getItem(position))) {
            mSelectedFriend.add(getItem(position));
            LinearLayout selectedFriend = (LinearLayout) View.inflate(context, R.layout.item_selected_friends, null);
            ImageView icon = selectedFriend.findViewById(R.id.iv_selected_friends);
            String url = AppContext.getInstance().getPortraitUri(getItem(position));
            ImageLoader.getInstance().displayImage(url, icon);
            // Detached from the inflated wrapper first, since a view can only have one parent.
            selectedFriend.removeView(icon);
            mLlSelectedFriends.addView(icon);
        } else {
            int index = mSelectedFriend.indexOf(getItem(position));
            if (index > -1) {
                mLlSelectedFriends.removeViewAt(index);
            }
            mSelectedFriend.remove(getItem(position));
        }
    }

    private void updateSelectedSizeView(Map<Integer, Boolean> mCBFlag) {
        if (mCBFlag != null) {
            int size = 0;
            for (int i = 0; i < mCBFlag.size(); i++) {
                // Counts keys 0..size-1, which match positions because createVHolder filled them
                // consecutively; two true entries give the label followed by (2).
                if (Boolean.TRUE.equals(mCBFlag.get(i))) {
                    size += 1;
                }
            }
            if (size == 0) {
                titleTv.setText("确定");
            } else {
                titleTv.setText("确定(" + size + ")");
                List<Friend> friends = new ArrayList<>();

                for (int i = 0; i < getData().size(); i++) {
                    boolean isSelect = Boolean.TRUE.equals(mCBFlag.get(i));
                    if (isSelect) {
                        friends.add(getData().get(i));
                    }
                }
            }
        }
    }

    public void setCb(int position, RecyclerView.ViewHolder holder) {
        ((FriendViewHolder) holder).isSelect.setChecked(!mCBFlag.get(position));
    }

    public Map<Integer, Boolean> getmCBFlag() {
        return mCBFlag;
    }


    @Override
    public long getAdapterItemId(int i) {
        return 0;
    }


    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvLetter;
        ImageView mImageView, mBageView;
        CheckBox isSelect;
        DiscussionAdapter mAdapter;
        TextView tvUserId;
        /**
         * A divider that is shown or hidden together with the letter header.
         */
        View diver;

        public FriendViewHolder(View itemView, DiscussionAdapter adapter) {
            super(itemView);
            this.mAdapter = adapter;
            this.tvTitle = (TextView) itemView.findViewById(R.id.friendname);
            this.diver = itemView.findViewById(R.id.divider);
            this.tvLetter = (TextView) itemView.findViewById(R.id.catalog);
            this.mImageView = (ImageView) itemView.findViewById(R.id.frienduri);
            this.mBageView = (ImageView) itemView.findViewById(R.id.badge);
            this.tvUserId = (TextView) itemView.findViewById(R.id.friend_id);
            this.isSelect = (CheckBox) itemView.findViewById(R.id.dis_select);
        }
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int i) {
    	// Returns early only for a non-null, empty list.
    	if(NullUtil.isNotNull(mData) && mData.size()==0)return -1;
        for (int j = 0; j < mData.size(); j++) {
            String sortStr = mData.get(j).getLetters();
            char firstChar = sortStr.charAt(0);
            if (firstChar == i) {
                return j;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {

        return getItem(i).getLetters().charAt(0);
    }

}
