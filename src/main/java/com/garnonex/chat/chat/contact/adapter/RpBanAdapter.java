/*
 * Binds group members into list rows that show a display name, a round avatar, a role marker and a
 * button that passes the member to the hosting screen. A click posts the row's GroupUser under the
 * "rpban" key on the host activity's Rx manager; the adapter itself never changes its list, so
 * whoever listens for that key decides the effect. Role markers come from comparing each member
 * with the GroupBean given at construction. The caller's list is assigned to TitanAdapter's mData
 * by reference, so that list is the one displayed.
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
import com.youzan.titan.TitanAdapter;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.groupmanger.RedSwitchActivity;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.BadgebUtils;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;

import java.util.List;

import q.rorbin.badgeview.Badge;

public class RpBanAdapter extends TitanAdapter<GroupUser> {

    private GroupBean mGroup;
    private Context context;

    /**
     * The share flag is taken but not stored, so this constructor behaves exactly like the
     * three-argument one.
     */
    public RpBanAdapter(GroupBean group, Context context, List<GroupUser> list, boolean share) {
        this.context = context;
        this.mGroup = group;
        this.mData = list;
    }

    public RpBanAdapter(GroupBean group, Context context, List<GroupUser> list) {
        this.context = context;
        this.mGroup = group;
        this.mData = list;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup viewGroup, int i) {
        // Each holder keeps a reference to this adapter besides the inflated share-item row.
        return new FriendViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.im_share_item, viewGroup, false), this);
    }

    @Override
    protected void showItemView(final RecyclerView.ViewHolder viewHolder, int i) {
        final GroupUser model = getItem(i);
        FriendViewHolder holder = (FriendViewHolder) viewHolder;

        holder.sb.setVisibility(View.VISIBLE);
        // The listener is rebuilt on every bind so that it captures this row's model; a recycled
        // holder would otherwise post the member it showed before. The cast means context must be
        // a RedSwitchActivity, or the click throws ClassCastException.
        holder.sb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RedSwitchActivity) context).getRxManager().post("rpban", model);
            }
        });

        // A non-empty remark wins over the nickname: remark "Ann" with nickname "ann88" shows
        // "Ann", while a null or empty remark falls back to the nickname.
        holder.tvName.setText(NullUtil.isEmpty(model.getRemark()) ? model.getNickname() : model.getRemark());
        ImageLoaderUtils.displayRound(context, holder.imageView, model.getFaceurl());

        // The owner test comes first, so an owner whose role is 3 still gets the red frame and no
        // badge. The member's user id must not be null, since equals is called on it.
        if (model.getUserId().equals(mGroup.getUserId())) {
            // 群主
            holder.badge.hide(false);
            holder.redFrame.setVisibility(View.VISIBLE);
            holder.blueFrame.setVisibility(View.INVISIBLE);
            holder.imageView.setBackgroundResource(R.drawable.bg_red_border_thin);
        } else if (model.getRole() == 3) {
            // 管理员
            holder.badge.setBadgeText("管理");
            holder.badge.setBadgeBackgroundColor(context.getResources().getColor(R.color.badge_green));
            holder.blueFrame.setVisibility(View.GONE);
            holder.redFrame.setVisibility(View.GONE);
            holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        } else if (model.getFrom() == 1) {
            holder.badge.setBadgeText("口令");
            holder.badge.setBadgeBackgroundColor(context.getResources().getColor(R.color.badge_blue));
            holder.blueFrame.setVisibility(View.GONE);
            holder.redFrame.setVisibility(View.GONE);
            holder.imageView.setBackgroundResource(R.color.transparent);
        } else {
            // 普通成员
            holder.badge.hide(false);
            holder.redFrame.setVisibility(View.GONE);
            holder.blueFrame.setVisibility(View.GONE);
            holder.imageView.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public long getAdapterItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }


    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        Badge badge;
        ImageView blueFrame;
        ImageView redFrame;
        ImageView imageView;
        TextView tvName;
        TextView tvTips;
        Button sb;
        RpBanAdapter mAdapter;

        FriendViewHolder(View itemView, RpBanAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            // The badge is created by BadgebUtils and attached to the share_ll view rather than
            // looked up in the layout.
            badge = BadgebUtils.initBadge(itemView.getContext(),itemView.findViewById(R.id.share_ll));
            blueFrame = itemView.findViewById(R.id.share_blue_tag);
            redFrame = itemView.findViewById(R.id.share_red_tag);
            imageView = itemView.findViewById(R.id.share_icon);
            tvName = itemView.findViewById(R.id.share_name);
            tvTips = itemView.findViewById(R.id.share_tips);
            sb = itemView.findViewById(R.id.share_sb);
        }
    }

}
