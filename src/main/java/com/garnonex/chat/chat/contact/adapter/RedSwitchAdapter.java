/*
 * Lists a group's admin members with avatar and display name. When isShow is set, each row has a
 * delete button that revokes that member's admin role. A click opens a confirm dialog; confirming
 * sends a setrole request with role 0 on the IO scheduler. On a 200 reply the row is removed, the
 * title count refreshed, the member dropped from group via removeAdmin and an update_data event
 * posted through the activity's RxManager. setShow switches the button for all rows at once.
 */
package com.garnonex.chat.chat.contact.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.TitanAdapter;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.groupmanger.RedSwitchActivity;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;

public class RedSwitchAdapter extends TitanAdapter<GroupUser> {
	private RedSwitchActivity context;
	private boolean isShow;
	private GroupBean group;
	private TextView titleTv;

	public RedSwitchAdapter(RedSwitchActivity context, boolean isShow, List<GroupUser> mData, GroupBean group, TextView titleTv) {
		this.context = context;
		this.isShow = isShow;
		// The caller's list becomes the adapter data itself, so removals here also shrink that
		// list.
		this.mData = mData;
		this.group = group;
		this.titleTv = titleTv;
	}

	@Override
	protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
		return new FriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_share_item, parent, false), this);
	}

	@Override
	protected void showItemView(RecyclerView.ViewHolder holder, final int position) {
		final GroupUser data = getItem(position);

		// The portrait URL comes from AppContext, given a UserInfo built from the member's id,
		// nickname and face URL.
		String photoUri = AppContext.getInstance().getPortraitUri(new UserInfo(data.getUserId(),data.getNickname(),Uri.parse(data.getFaceurl())));

		ImageLoaderUtils.displayRound(context, ((FriendViewHolder) holder).mImageView, photoUri);
		((FriendViewHolder) holder).tvTitle.setText(NullUtil.isEmpty(data.getRemark()) ? data.getNickname() : data.getRemark());
		if (isShow) {
			((FriendViewHolder) holder).deleteBtn.setVisibility(View.VISIBLE);
		} else {
			((FriendViewHolder) holder).deleteBtn.setVisibility(View.GONE);
		}
		((FriendViewHolder) holder).deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StyledDialog.buildIosAlert("友情提示", "是否取消【" + (NullUtil.isNotEmpty(data.getRemark()) ? data.getRemark() : data.getNickname()) + "】的管理权限？", new MyDialogListener() {
							@Override
							public void onFirst() {
								// The first button, 取消, only closes the dialog.
								this.onDismiss();
							}

							@Override
							public void onSecond() {
								Map<String, Object> map = Api.createMap();
								map.put("action", "setrole");
								map.put("groupid",group.getGroupId());
								map.put("targetid", data.getUserId());
								map.put("role", "0");
								// The sign is computed before it is put into the map, so it covers
								// action, groupid, targetid, role and any entries Api.createMap
								// added, but not itself.
								map.put("sign",MapUtils.getSign(map));

								// The request is held by the activity's RxManager, and its result
								// is handled on the main thread, where the view updates below run.
								context.getRxManager().add(Api.getDefault().setrole(map).subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.subscribeWith(new BaseSubscriber<SimpleRes>(){
											@Override
											protected void _onNext(SimpleRes simpleRes) {
												if(simpleRes.getCode() == 200){
													// Removes this member's row at its current position in
													// the list.
													int index = mData.indexOf(data);
													// Looks the member up again instead of using the
													// bound position, since earlier removals can shift
													// rows; -1 means the member is no longer listed.
													if (index >= 0) {
														RedSwitchAdapter.this.remove(index);
													}
													// Read after the removal. Example: four admins, one
													// revoked, shows 管理员(3/5).
													titleTv.setText("管理员("+mData.size()+"/5)");

													group.removeAdmin(data);
													// Posted only after a 200 reply, once the list and
													// group are updated.
													context.getRxManager().post("update_data","");
												}else {
													// Any other code shows the server message and keeps
													// the row.
													context.showLongToast(simpleRes.getMessage());
												}
											}
										}));

							}
						})
						.setCancelable(false, false)
						.setBtnText("取消", "确定")
						.setBtnColor(R.color.color_1, R.color.text_color_support_red, 0)
						.setMsgColor(R.color.black)
						.setTitleColor(R.color.black)
						.show();
			}
		});
	}

	public void setShow(boolean show) {
		// Rebinds every row so each delete button follows the new flag.
		isShow = show;
		notifyDataSetChanged();
	}

	@Override
	public long getAdapterItemId(int position) {
		// Every item reports the same id, 0.
		return 0;
	}

	public static class FriendViewHolder extends RecyclerView.ViewHolder {
		TextView tvTitle;
		TextView tvLetter;
		ImageView mImageView;
		Button deleteBtn;
		RedSwitchAdapter mAdapter;

		public FriendViewHolder(View itemView, RedSwitchAdapter adapter) {
			super(itemView);
			mAdapter = adapter;
			tvTitle = (TextView) itemView.findViewById(R.id.share_name);
			mImageView = (ImageView) itemView.findViewById(R.id.share_icon);
			deleteBtn = (Button) itemView.findViewById(R.id.share_delete);
		}

	}
}
