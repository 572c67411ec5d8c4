/*
 * Shows contacts to invite in letter sections, with a checkbox per row, and keeps each row's
 * checked state in mCBFlag keyed by list position. createVHolder fills a false flag for every
 * position that lacks one. showItemView draws the row and restores the box from that flag. A click
 * on the box writes the flag, refreshes the confirm label in titleTv and toggles the item in the
 * caller's mSelectedFriend list. Sections are keyed by the first character of getLetters(), and
 * only the first row of each character shows its header.
 */
package com.garnonex.chat.chat.contact.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.youzan.titan.TitanAdapter;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.bean.AddInviteBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

public class InviteAdapter extends TitanAdapter<AddInviteBean> implements SectionIndexer {

    // 用来控制CheckBox的选中状况
    public Map<Integer, Boolean> mCBFlag = new HashMap<Integer, Boolean>();
    private TextView titleTv;
    /**
     * The caller's own list object; each checkbox click adds the item to it or removes the item
     * from it.
     */
    private List<AddInviteBean> mSelectedFriend;
    private LinearLayout mLlSelectedFriends;
    private Context context;
    
    public InviteAdapter(TextView titleTv,List<AddInviteBean> mSelectedFriend,
    		LinearLayout mLlSelectedFriends,Context context){
        this.titleTv = titleTv;
        this.mSelectedFriend=mSelectedFriend;
    	this.mLlSelectedFriends=mLlSelectedFriends;
    	this.context = context;
    }


    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        // Every position without an entry gets a false entry whenever a holder is created. showItemView unboxes
        // mCBFlag.get(position), so a position with no entry would fail there.
        for (int i = 0; i < getItemCount(); i++) {
            if (!mCBFlag.containsKey(i)) mCBFlag.put(i, false);
        }
        return new FriendViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.im_invite_item, parent, false),this);
    }
    
    @Override
    protected void showItemView(final RecyclerView.ViewHolder holder, final int position) {
    	
    	AddInviteBean data = getItem(position);
        // Worked case: rows 0–2 start with 'A' and rows 3–4 with 'B'. For row 4,
        // getSectionForPosition gives 'B' (66) and getPositionForSection(66) returns 3, so row 4
        // hides its header and divider while row 3 shows them.
        if (position == getPositionForSection(getSectionForPosition(position))) {
        	((FriendViewHolder)holder).tvLetter.setVisibility(View.VISIBLE);
        	((FriendViewHolder)holder).diver.setVisibility(View.VISIBLE);
        	String catalog = data.getLetters();
            if (!TextUtils.isEmpty(catalog)) {
                // Only the first character is shown, upper-cased; a null or empty value is passed
                // to setText unchanged.
                catalog = String.valueOf(catalog.toUpperCase().charAt(0));
            }
            ((FriendViewHolder)holder).tvLetter.setText(catalog);
        } else {
            ((FriendViewHolder)holder).tvLetter.setVisibility(View.GONE);
            ((FriendViewHolder)holder).diver.setVisibility(View.GONE);
        }
        ((FriendViewHolder)holder).tvTitle.setText(data.getName());
        ((FriendViewHolder)holder).tvUserId.setText(data.getPhone());
        ((FriendViewHolder)holder).isSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the label is refreshed, because
                // updateSelectedSizeView counts the true values in mCBFlag.
                mCBFlag.put(position, ((FriendViewHolder) holder).isSelect.isChecked());
                updateSelectedSizeView(mCBFlag);
            	// Membership is toggled by whether the list already holds the item, not by reading
            	// the checkbox state.
            	if(mSelectedFriend.size()!=0&&mSelectedFriend.contains((getItem(position)))){
            		mSelectedFriend.remove(getItem(position));
            	}else{
            		mSelectedFriend.add(getItem(position));
            	}
            }
        });
        ((FriendViewHolder)holder).isSelect.setChecked(mCBFlag.get(position));
    }
    
    public static class FriendViewHolder extends RecyclerView.ViewHolder  {
        TextView tvTitle;
        TextView tvLetter;
        TextView tvUserId;
        CheckBox isSelect;
        View diver;
        
        InviteAdapter mAdapter;
        public FriendViewHolder(View itemView,InviteAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            tvTitle = (TextView) itemView.findViewById(R.id.friendname);
            diver = itemView.findViewById(R.id.divider);
            tvLetter = (TextView) itemView.findViewById(R.id.catalog);
            tvUserId = (TextView) itemView.findViewById(R.id.friend_id);
            isSelect = (CheckBox) itemView.findViewById(R.id.dis_select);
        }

    }
    /**
     * 更新选中的item
     */
    private void updateSelectedSizeView(Map<Integer, Boolean> mCBFlag2) {
        if(mCBFlag2!=null){
            int size = 0;
        	// Reads keys 0 to size-1, which relies on createVHolder having filled every position
        	// from 0 upward.
        	for (int i = 0; i < mCBFlag2.size(); i++) {
                if (mCBFlag2.get(i)) {
                    size++;
                }
            }
        
            // Example: flags {0:true, 1:false, 2:true} give size 2, so the label becomes 确定(2) in
            // color_6; with no true flag it is plain 确定 in color_13.
            if (size == 0) {
            	titleTv.setText("确定");
            	titleTv.setTextColor(SkinCompatResources.getColor(context, R.color.color_13));
            } else {
            	titleTv.setText("确定("+size+")");
            	titleTv.setTextColor(SkinCompatResources.getColor(context, R.color.color_6));
                List<AddInviteBean> selectFriend = new ArrayList<AddInviteBean>();
                for (int i = 0; i < getData().size(); i++) {
                    if (mCBFlag2.get(i)) {
                        selectFriend.add(getData().get(i));
                    }
                }
                // Hides the selected-friends strip whenever at least one row is checked; the zero
                // branch leaves its visibility as it was.
                mLlSelectedFriends.setVisibility(View.GONE);
            }
        }
    }
    public  Map<Integer, Boolean> getmCBFlag() {
        return mCBFlag;
    }


    @Override
    public int getPositionForSection(int section) {
        // An empty list has no sections, so -1 is returned before any scan.
        if(mData.size()==0){
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            // Compares the raw first character as a char code, so 'a' and 'A' are separate
            // sections even though the header text is upper-cased.
            char firstChar = mData.get(i).getLetters().charAt(0);
            if (firstChar == section) {
                return i;
            }

        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {

        return getItem(position).getLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section labels are given; showItemView uses only the two lookups by character.
        return new Object[0];
    }

    @Override
    public long getAdapterItemId(int p) {
        // Every item reports the same id, 0.
        return 0;
    }
}
