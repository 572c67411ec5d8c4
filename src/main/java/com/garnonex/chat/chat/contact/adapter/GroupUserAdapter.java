/*
 * Binds group members into share items showing avatar, name and a role marker relative to the
 * GroupBean. The member whose userId equals the group's userId gets the red frame and a red
 * border; role 3 gets a green badge, from 1 a blue badge, and everyone else none. The isCanSilence
 * mode adds ban-time text and a button that posts the member under "silence" on
 * GroupSilenceActivity's RxManager, so that mode needs the context to be that activity.
 */
package com.garnonex.chat.chat.contact.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.TimeUtil;
import com.youzan.titan.TitanAdapter;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.groupmanger.GroupSilenceActivity;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.BadgebUtils;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;

import java.util.List;

import q.rorbin.badgeview.Badge;

public class GroupUserAdapter extends TitanAdapter<GroupUser> {

	private Context context;
	private GroupBean mGroup;
	/**
	 * Stays false with the three-argument constructor, so the tips and the silence button are left
	 * untouched.
	 */
	private boolean isCanSilence = false;

	public GroupUserAdapter(GroupBean group, Context context, List<GroupUser> mDatas) {
		this.context = context;
		this.mGroup = group;
		// Assigns the caller's list straight to the inherited mData field that the rows are read
		// from.
		this.mData = mDatas;
	}

	public GroupUserAdapter(GroupBean group, Context context, List<GroupUser> mDatas,boolean isCanSilence) {
		this.context = context;
		this.mGroup = group;
		this.mData = mDatas;
		this.isCanSilence = isCanSilence;
	}

	@Override
	protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
		return new FriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_share_item, parent, false), this);
	}

	@Override
	protected void showItemView(RecyclerView.ViewHolder holder, int position) {
		final GroupUser model = getItem(position);
		if(isCanSilence){
			((FriendViewHolder) holder).tvTips.setVisibility(View.GONE);
			if(NullUtil.isNotEmpty(model.getBantime())){
				if(model.getBantime()!=0){
					// bantime counts seconds and is scaled to milliseconds before formatting; 90
					// becomes 90000 ms, shown with the unlock suffix.
					String time = TimeUtil.formatTime(Long.valueOf(model.getBantime()*1000));
					((FriendViewHolder) holder).tvTips.setVisibility(View.VISIBLE);
					((FriendViewHolder) holder).tvTips.setText(time+"后解除");
				}
			}
			((FriendViewHolder) holder).sb.setVisibility(View.VISIBLE);
			((FriendViewHolder) holder).sb.setOnClickListener(new View.OnClickListener() {
				// The cast requires the adapter's context to be GroupSilenceActivity; the bound
				// member is posted under the "silence" key.
				@Override public void onClick(View v) {
					((GroupSilenceActivity)context).getRxManager().post("silence",model);
				}
			});
		}
		((FriendViewHolder) holder).tvName.setText(NullUtil.isEmpty(model.getRemark())?model.getNickname():model.getRemark());
		ImageLoaderUtils.displayRound(context,((FriendViewHolder) holder).imageView,model.getFaceurl());
		// The owner check comes before role and from, so an owner with role 3 still gets the red
		// frame; its blue frame is INVISIBLE, keeping its space.
		if (model.getUserId().equals(mGroup.getUserId())) {
			((FriendViewHolder) holder).badge.hide(false);
			((FriendViewHolder) holder).redFrame.setVisibility(View.VISIBLE);
			((FriendViewHolder) holder).blueFrame.setVisibility(View.INVISIBLE);
			((FriendViewHolder) holder).imageView.setBackgroundResource(R.drawable.bg_red_border_thin);
		} else if(model.getRole() == 3){
			((FriendViewHolder) holder).badge.setBadgeText("管理");
			((FriendViewHolder) holder).badge.setBadgeBackgroundColor(context.getResources().getColor(R.color.badge_green));
			((FriendViewHolder) holder).blueFrame.setVisibility(View.GONE);
			((FriendViewHolder) holder).redFrame.setVisibility(View.GONE);
			((FriendViewHolder) holder).imageView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}else if (model.getFrom() == 1) {
			((FriendViewHolder) holder).badge.setBadgeText("口令");
			((FriendViewHolder) holder).badge.setBadgeBackgroundColor(context.getResources().getColor(R.color.badge_blue));
			((FriendViewHolder) holder).blueFrame.setVisibility(View.GONE);
			((FriendViewHolder) holder).redFrame.setVisibility(View.GONE);
			((FriendViewHolder) holder).imageView.setBackgroundResource(R.color.transparent);
		} else {
			((FriendViewHolder) holder).badge.hide(false);
			((FriendViewHolder) holder).redFrame.setVisibility(View.GONE);
			((FriendViewHolder) holder).blueFrame.setVisibility(View.GONE);
			((FriendViewHolder) holder).imageView.setBackgroundResource(R.color.transparent);
		}
	}


	@Override
	public long getAdapterItemId(int i) {
		return 0;
	}

	public static class FriendViewHolder extends RecyclerView.ViewHolder {
		Badge badge;
		ImageView blueFrame, redFrame, imageView;
		TextView tvName, tvTips; Button sb;
		GroupUserAdapter mAdapter;
		FriendViewHolder(View itemView, GroupUserAdapter adapter) {
			super(itemView);
			this.mAdapter = adapter;
			// The badge is attached to the share_ll container through BadgebUtils.
			this.badge = BadgebUtils.initBadge(itemView.getContext(), itemView.findViewById(R.id.share_ll));
			this.blueFrame = (ImageView) itemView.findViewById(R.id.share_blue_tag);
			this.redFrame = (ImageView) itemView.findViewById(R.id.share_red_tag);
			this.imageView = (ImageView) itemView.findViewById(R.id.share_icon);
			this.tvName = (TextView) itemView.findViewById(R.id.share_name);
			this.tvTips = (TextView) itemView.findViewById(R.id.share_tips);
			this.sb = (Button) itemView.findViewById(R.id.share_sb);
		}
	}
}
