/*
 * Lists a group's administrators with avatar and display name, plus per-row buttons that revoke
 * admin rights after a confirmation dialog. Confirming sends a signed setrole request with role
 * "0" on the io scheduler and handles the reply on the main thread. On code 200 it removes the
 * row, rewrites the caller-supplied title with the new "n/5" count, calls removeAdmin on the
 * GroupBean and posts "update_data" on the activity's Rx manager. setShow switches the delete
 * buttons for all rows at once.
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
import com.pelvirex.base.mvp.BasicActivity;
import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.TitanAdapter;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;

public class SetAdminAdapter extends TitanAdapter<GroupUser> {

    private BasicActivity context;
    private boolean isShow;
    private GroupBean group;
    private TextView titleTv;

    /**
     * bl sets the initial delete-button visibility; mApps is kept by reference, not copied.
     */
    public SetAdminAdapter(BasicActivity context, boolean bl,List<GroupUser> mApps,GroupBean group,TextView titleTv) {
        this.context = context;
        this.isShow = bl;
        this.mData = mApps;
        this.group = group;
        this.titleTv = titleTv;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup viewGroup, int i) {
        return new FriendViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.im_share_item, viewGroup, false), this);
    }

    @Override
    protected void showItemView(final RecyclerView.ViewHolder holder, final int position) {
        final GroupUser data = getItem(position);
        // The avatar address is obtained from AppContext.getPortraitUri using a UserInfo built
        // from the member's id, nickname and faceurl, rather than from faceurl directly.
        String portrait = AppContext.getInstance().getPortraitUri(new UserInfo(data.getUserId(), data.getNickname(), Uri.parse(data.getFaceurl())));

        ImageLoaderUtils.displayRound(context, ((FriendViewHolder) holder).mImageView, portrait);

        ((FriendViewHolder) holder).tvTitle.setText(NullUtil.isEmpty(data.getRemark()) ? data.getNickname() : data.getRemark());

        // Visibility is set both ways on each bind because holders are recycled between rows.
        if (isShow){
            ((FriendViewHolder) holder).deleteBtn.setVisibility(View.VISIBLE);
        }else {
            ((FriendViewHolder) holder).deleteBtn.setVisibility(View.GONE);
        }
        ((FriendViewHolder) holder).deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first button ("取消") only dismisses; the second ("确定") sends the request. The
                // dialog cannot be closed by back press or outside touch.
                StyledDialog.buildIosAlert("友情提示", "是否取消【" + (NullUtil.isNotEmpty(data.getRemark())?data.getRemark() : data.getNickname()) + "】的管理权限？", new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        onDismiss();
                    }
                    @Override
                    public void onSecond() {
                        // The sign is computed from the map as filled so far, so it goes in after
                        // action, groupid, targetid and role.
                        Map<String, Object> map = Api.createMap();
                        map.put("action", "setrole");
                        map.put("groupid", group.getGroupId());
                        map.put("targetid", data.getUserId());
                        map.put("role", "0");
                        map.put("sign", MapUtils.getSign(map));

                        // Adding the subscription to the activity's Rx manager ties its handling
                        // to that activity.
                        context.getRxManager().add(Api.getDefault().setrole(map).subscribeOn
                                (Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new BaseSubscriber<SimpleRes>() {
                                    @Override
                                    protected void _onNext(SimpleRes res) {
                                        if (res.getCode() == 200) {
                                            // The row is found again by object instead of using
                                            // the bound position, since earlier removals may have
                                            // shifted rows; index -1 means it is already gone and
                                            // nothing is removed.
                                            int index = mData.indexOf(data);
                                            if (index >= 0) {
                                                remove(index);
                                            }
                                            // The count is the remaining list size over a fixed 5;
                                            // with three admins, revoking one shows "管理员(2/5)".
                                            titleTv.setText("管理员(" + mData.size() + "/5)");
                                            group.removeAdmin(data);
                                            context.getRxManager().post("update_data", "");
                                        } else {
                                            // Any code other than 200 shows the server's message
                                            // and leaves the list and group untouched.
                                            context.showLongToast(res.getMessage());
                                        }
                                    }
                                })
                        );
                    }
                }).setCancelable(false, false).setBtnText("取消", "确定").setBtnColor(R.color.color_1,R.color.text_color_support_red,0).setMsgColor(R.color.black).setTitleColor(R.color.black).show();
            }
        });
    }

    /**
     * notifyDataSetChanged rebinds every row so each delete button picks up the new flag.
     */
    public void setShow(boolean bl) {
        this.isShow = bl;
        notifyDataSetChanged();
    }

    @Override
    public long getAdapterItemId(int i) {
        // All rows report id 0.
        return 0;
    }


    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvLetter;
        ImageView mImageView;
        Button deleteBtn;
        SetAdminAdapter mAdapter;

        public FriendViewHolder(View itemView, SetAdminAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            tvTitle = itemView.findViewById(R.id.share_name);
            mImageView = itemView.findViewById(R.id.share_icon);
            deleteBtn = itemView.findViewById(R.id.share_delete);
        }
    }

}
