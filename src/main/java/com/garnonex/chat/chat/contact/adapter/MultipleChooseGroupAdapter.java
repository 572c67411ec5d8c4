/*
 * Lists groups in letter sections, with a checkbox per row, and keeps the chosen GroupBean objects
 * in selectedItems, which may be a list supplied by the caller. showItemView draws the section
 * header, the group name and a round image from getImageurl(), hides the badge, then sets the
 * checkbox from isSelected. Checkbox clicks add or remove the bound group, and selectPosition
 * toggles by data index and redraws that row. getMultiSelectItems returns the result, and in
 * single-select mode every row's checkbox is hidden.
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
import com.garnonex.chat.chat.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class MultipleChooseGroupAdapter extends TitanAdapter<GroupBean> implements SectionIndexer {
	private Context context;
	/**
	 * Starts empty. The second constructor swaps in the caller's list, which is then changed in
	 * place. A null list makes add and remove do nothing.
	 */
	private List<GroupBean> selectedItems = new ArrayList<>();// 多选添加的Items
	/**
	 * Always set from a primitive, so unboxing it in showItemView never meets null.
	 */
	private Boolean isSingleSelect;// 是否是单选

	public MultipleChooseGroupAdapter(Context context, boolean isSingleSelect) {
		this.isSingleSelect = isSingleSelect;
		this.context = context;
	}

	public MultipleChooseGroupAdapter(List<GroupBean> selectedItems, Context context,boolean isSingleSelect) {
		this.selectedItems = selectedItems;
		this.isSingleSelect = isSingleSelect;
		this.context = context;
	}

	@Override
	public int getPositionForSection(int section) {
		// An empty list has no sections and returns -1 before the scan.
		if(NullUtil.isNotNull(mData)){
			if(mData.size()==0){
				return -1;
			}
		}
		
		for (int i = 0; i < mData.size(); i++) {
			// Sections are raw first chars, so matching is case-sensitive; the first matching
			// index starts the section.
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
		return new Object[0];
	}

	@Override
	protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
		return new FriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_group_item, parent, false),
				MultipleChooseGroupAdapter.this);
	}

	@Override
	protected void showItemView(RecyclerView.ViewHolder holder, int position) {

		final GroupBean data = getItem(position);

		// Example: groups lettered C, C, D show headers on rows 0 and 2 only; row 1 shows its item
		// divider instead.
		if (position == getPositionForSection(getSectionForPosition(position))) {

			// Only row 0 hides the section divider; later section heads show it.
			if (position == 0) {
				((FriendViewHolder) holder).divider.setVisibility(View.GONE);
			} else {
				((FriendViewHolder) holder).divider.setVisibility(View.VISIBLE);
			}
			((FriendViewHolder) holder).tvLetter.setVisibility(View.VISIBLE);
			((FriendViewHolder) holder).itemDivider.setVisibility(View.GONE);
			String catalog = data.getLetters();
			if (!TextUtils.isEmpty(catalog)) {
				catalog = String.valueOf(catalog.toUpperCase().charAt(0));
			}
			((FriendViewHolder) holder).tvLetter.setText(catalog);
		} else {
			((FriendViewHolder) holder).divider.setVisibility(View.GONE);
			((FriendViewHolder) holder).tvLetter.setVisibility(View.GONE);
			((FriendViewHolder) holder).itemDivider.setVisibility(View.VISIBLE);
		}

		((FriendViewHolder) holder).mBageView.setVisibility(View.GONE);

		String name = data.getName();

		((FriendViewHolder) holder).tvTitle.setText(name);
		// The group image is loaded as a round picture from getImageurl().
		ImageLoaderUtils.displayRound(context, ((FriendViewHolder) holder).mImageView, data.getImageurl());

		((FriendViewHolder) holder).isSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This checkbox listener follows the checkbox's new state.
				if (((CheckBox) v).isChecked()) {
					addSelectPosition(data);
				} else {
					removeSelectPosition(data);
				}
			}
		});
		((FriendViewHolder) holder).bindViewData(data);
		// Fixed per adapter, so all rows hide the checkbox alike.
		if (isSingleSelect) {
			((FriendViewHolder) holder).isSelect.setVisibility(View.GONE);
		}
	}

	private static class FriendViewHolder extends RecyclerView.ViewHolder {
		TextView tvTitle;
		TextView tvLetter;
		ImageView mImageView;
		TextView tvUserId;
		View divider;
		CheckBox isSelect;
		MultipleChooseGroupAdapter mAdapter;
		ImageView mBageView;
		ImageView itemDivider;

		public FriendViewHolder(View itemView, MultipleChooseGroupAdapter adapter) {
			super(itemView);
			mAdapter = adapter;

			mBageView = (ImageView) itemView.findViewById(R.id.badge);
			itemDivider = (ImageView) itemView.findViewById(R.id.item_divider);
			tvTitle = (TextView) itemView.findViewById(R.id.friendname);
			divider = itemView.findViewById(R.id.divider);
			tvLetter = (TextView) itemView.findViewById(R.id.catalog);
			mImageView = (ImageView) itemView.findViewById(R.id.frienduri);
			tvUserId = (TextView) itemView.findViewById(R.id.friend_id);
			isSelect = (CheckBox) itemView.findViewById(R.id.dis_select);
		}

		public void bindViewData(GroupBean item) {
			isSelect.setChecked(mAdapter.isSelected(item));
		}

	}

	/**
	 * 多选
	 * 
	 * @param item
	 */
	public void addSelectPosition(GroupBean item) {
		if (selectedItems != null) {
			// contains keeps the list free of equal duplicates.
			if (!selectedItems.contains(item)) {
				selectedItems.add(item);
			}
		}
	}

	/**
	 * 多选
	 * 
	 * @param position
	 */
	public void selectPosition(int position) {
		// Index into mData. The redraw adds getCustomHeaderNum(), so with two headers data index 3
		// refreshes adapter position 5.
		GroupBean item = mData.get(position);
		if (isSelected(item)) {
			removeSelectPosition(item);
		} else {
			addSelectPosition(item);
		}
		notifyItemChanged(position + getCustomHeaderNum());
	}

	/**
	 * item是否选中
	 * 
	 * @param item
	 * @return 选中true， 没选中false
	 */
	public boolean isSelected(GroupBean item) {
		if (selectedItems != null) {
			return selectedItems.contains(item);
		}
		return false;
	}

	/**
	 * 删除item选中状态
	 * 
	 * @param item
	 */
	public void removeSelectPosition(GroupBean item) {
		if (selectedItems != null) {
			if (selectedItems.contains(item)) {
				selectedItems.remove(item);
			}
		}
	}

	public List<GroupBean> getMultiSelectItems() {
		// Returns the live list, or a new empty list when it is null.
		return selectedItems == null ? new ArrayList<GroupBean>() : selectedItems;
	}

	@Override
	public long getAdapterItemId(int p) {
		// Every item reports the same id, 0.
		return 0;
	}

}
