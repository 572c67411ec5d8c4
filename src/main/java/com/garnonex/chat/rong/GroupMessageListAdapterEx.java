/*
 * Shows a group chat's message list with a role badge beside each sender's name. When the adapter
 * is built, it fetches the group's admin list once. newView inflates the message row, fills an
 * extended holder that also has an admin-tag view, and stores the holder on the row. bindView lets
 * the base adapter bind the message first. It then looks up the sender's role in the admin list
 * and shows the admin badge, the owner badge or nothing.
 */
package com.garnonex.chat.rong;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.UserManager;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.adapter.MessageListAdapter;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * @描述 扩展MessageListAdapter，同时增加群管理员标志等
 */
public class GroupMessageListAdapterEx extends MessageListAdapter {

    // 联系人所属群的管理员
    private List<GroupUser> adminList;

    private LayoutInflater inflater;

    private Context mContext;

    /**
     * The admin list is read only here, so role changes made later do not appear until a new
     * adapter is created. An empty or null groupId leaves adminList null, and then no sender gets
     * a badge.
     */
    public GroupMessageListAdapterEx(Context context, String groupId) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
        if (!TextUtils.isEmpty(groupId)) {
            adminList = UserManager.getInstance().getGroupAdmin(groupId);
        }
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        View localView;
        // The row is inflated without a parent, so the base adapter's list attaches it later.
        localView = inflater.inflate(R.layout.rc_item_message, null);
        // The extended holder carries every view the base binding needs plus adminTag, and
        // bindView reads that extra view back.
        ViewHolder holder = new ViewHolder();
        holder.leftIconView = (AsyncImageView) this.findViewById(localView, R.id.rc_left);
        holder.rightIconView = (AsyncImageView) this.findViewById(localView, R.id.rc_right);
        holder.adminTag = (ImageView) this.findViewById(localView, R.id.rc_admin);
        holder.nameView = (TextView) this.findViewById(localView, R.id.rc_title);
        holder.contentView = (ProviderContainerView) this.findViewById(localView, R.id.rc_content);
        holder.layout = (ViewGroup) this.findViewById(localView, R.id.rc_layout);
        holder.progressBar = (ProgressBar) this.findViewById(localView, R.id.rc_progress);
        holder.warning = (ImageView) this.findViewById(localView, R.id.rc_warning);
        holder.readReceipt = (TextView) this.findViewById(localView, R.id.rc_read_receipt);
        holder.readReceiptRequest = (TextView) this.findViewById(localView, R.id.rc_read_receipt_request);
        holder.readReceiptStatus = (TextView) this.findViewById(localView, R.id.rc_read_receipt_status);
        holder.message_check = (CheckBox) this.findViewById(localView, R.id.message_check);
        holder.checkboxLayout = (LinearLayout)this.findViewById(localView,R.id.ll_message_check);
        holder.time = (TextView) this.findViewById(localView, R.id.rc_time);
        holder.sentStatus = (TextView) this.findViewById(localView, R.id.rc_sent_status);
        holder.layoutItem = (RelativeLayout) this.findViewById(localView, R.id.rc_layout_item_message);
        holder.sendTimeView = (TextView) this.findViewById(localView, R.id.countdown_time_send);
        holder.receiveTimeView = (TextView) this.findViewById(localView, R.id.countdown_time_receive);

        // Sets the inherited timeGone flag from the layout's initial visibility of the time view,
        // so base binding knows whether the layout hides timestamps.
        if (holder.time.getVisibility() == View.GONE) {

            timeGone = true;
        } else {

            timeGone = false;
        }

        // Stored on the row so that bindView, which may be called on recycled rows, can fetch the
        // same holder through getTag.
        localView.setTag(holder);

        return localView;
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        // The base class binds first and decides whether the sender name is visible, and the badge
        // logic below relies on that result.
        super.bindView(v, position, data);

        if (data != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            // Without a holder or name view there is nothing to decorate, so the row is left as
            // the base class bound it.
            if (NullUtil.isNull(holder) || NullUtil.isNull(holder.nameView)) {
                return;
            }

            // The badge appears only when the name row is visible. Hiding it in every other case
            // stops a recycled row from keeping a badge from an earlier message.
            if(holder.nameView.getVisibility()==View.VISIBLE) {
                // Role 3 selects the admin drawable and role 4 the owner drawable. A sender
                // missing from the list gets 0 and takes the default branch, which hides the
                // badge.
                int role = isAdmin(data.getSenderUserId());
                switch (role) {
                    // 管理员
                    case 3:
                        holder.adminTag.setVisibility(View.VISIBLE);
                        // The drawable comes through SkinCompatResources, so the badge follows the
                        // active skin.
                        holder.adminTag.setImageDrawable(SkinCompatResources.getDrawable(mContext,R.drawable.group_character_admin));
                        break;
                    // 群主
                    case 4:
                        holder.adminTag.setVisibility(View.VISIBLE);
                        holder.adminTag.setImageDrawable(SkinCompatResources.getDrawable(mContext,R.drawable.group_character_lord));

                        break;
                    default:
                        holder.adminTag.setVisibility(View.GONE);
                        break;
                }
            }
            else{
                holder.adminTag.setVisibility(View.GONE);

            }


        }


    }

    // 只有群聊才有角色
    private int isAdmin(String senderUserId) {
        // A linear scan of the cached list. The first member whose user id equals the sender's
        // returns that member's role. A null or empty list returns 0 at once.
        if (adminList != null && adminList.size() != 0) {
            for (GroupUser member : adminList) {
                if (member.getUserId().equals(senderUserId)) {
                    return member.getRole();
                }
            }
        }
        return 0;
    }

    /**
     * Extends the base holder so that a row built by newView still satisfies the base adapter's
     * bindView while adding the badge view.
     */
    protected class ViewHolder extends MessageListAdapter.ViewHolder {
        ImageView adminTag;
    }
}
