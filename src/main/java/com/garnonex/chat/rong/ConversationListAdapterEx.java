/*
 * Renders rows of the IM conversation list. newView inflates a swipe-menu row and stores a
 * ViewHolder as the row's tag. bindView reads that tag and fills the row from a UIConversation:
 * avatar, unread badge, group-owner tag, title, preview text, time, do-not-disturb icon and pinned
 * styling. bindView also wires the open, pin/unpin and delete actions. The owner tag and mention
 * check compare against the user id in UserCache. Group ownership comes from UserManager. bindView
 * casts the tag without checking, so it relies on views made by newView.
 */
package com.garnonex.chat.rong;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvirex.base.utils.NullUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.utils.UserManager;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ConversationListAdapterEx extends ConversationListAdapter {

    /**
     * Used to inflate rows, open conversations, read strings and resolve skin colors.
     */
    Activity mActivity;
    private boolean isVoiceInputModel = true;


    public ConversationListAdapterEx(Activity activity) {
        super(activity);
        this.mActivity = activity;


    }


    /**
     * One holder per inflated row caches its child views so bindView does no lookups; the name
     * field uses an id from the callkit R class.
     */
    protected class ViewHolder {
        AsyncImageView avatar;
        View convLayout;
        FrameLayout unreadLayout;
        TextView unreadTV;
        ImageView groupLordBG;
        AsyncImageView groupLordTag;
        TextView name;
        TextView messageContent;
        TextView messageTime;
        ImageView messageBlock;
        Button setTopBtn;
        Button deleteBtn;
        SwipeMenuLayout swipeLayout;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // With a null parent, the layout params of the XML root are not applied to the row.
        View result = LayoutInflater.from(mActivity).inflate(R.layout.im_conversion_list_item, null);

        ViewHolder holder = new ViewHolder();

        holder.swipeLayout = (SwipeMenuLayout) result.findViewById(R.id.swipe_layout);
        holder.convLayout = result.findViewById(R.id.conversation_layout);
        holder.avatar = (AsyncImageView) result.findViewById(R.id.rc_left);
        holder.groupLordBG = (ImageView) result.findViewById(R.id.group_lord_bg);
        holder.groupLordTag = (AsyncImageView) result.findViewById(R.id.group_lord_tag);
        holder.unreadLayout = (FrameLayout) result.findViewById(R.id.unread_layout);
        holder.unreadTV = (TextView) result.findViewById(R.id.unread_tv);
        holder.name = (TextView) result.findViewById(io.rong.callkit.R.id.name);
        holder.messageContent = (TextView) result.findViewById(R.id.message_content);
        holder.messageTime = (TextView) result.findViewById(R.id.message_time);
        holder.messageBlock = (ImageView) result.findViewById(R.id.message_block);
        holder.setTopBtn = (Button) result.findViewById(R.id.set_top_btn);
        holder.deleteBtn = (Button) result.findViewById(R.id.delete_btn);


        // The tag is how bindView later finds the cached views of a recycled row.
        result.setTag(holder);

        return result;
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();

        // With null data nothing is rebound, so a reused row keeps its previous content and
        // listeners.
        if (data != null) {

            // Clears the local unread count before opening the conversation, passing the list
            // title as the conversation title.
            holder.convLayout.setOnClickListener(v1 -> {
                data.setUnReadMessageCount(0);
                RongIM.getInstance().startConversation(mActivity, data.getConversationType(), data.getConversationTargetId(), data.getUIConversationTitle());
            });

            // Returning true consumes the long press so it triggers no further handling.
            holder.convLayout.setOnLongClickListener(v12 -> true);

            // A group gets the group default portrait and every other type the single portrait;
            // the URL is loaded when present, otherwise only the default shows.
            if (data.getIconUrl() != null) {
                if (data.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    holder.avatar.setAvatar(data.getIconUrl().toString(), R.drawable.de_default_portrait_group);
                } else {
                    holder.avatar.setAvatar(data.getIconUrl().toString(), R.drawable.de_default_portrait);
                }
            } else {
                if (data.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    holder.avatar.setAvatar(null, R.drawable.de_default_portrait_group);
                } else {
                    holder.avatar.setAvatar(null, R.drawable.de_default_portrait);
                }
            }
            // The badge is hidden at 0, shows the number up to 99 (42 shows "42"), and shows "..."
            // above that (100 shows "...").
            if (data.getUnReadMessageCount() > 0) {
                holder.unreadLayout.setVisibility(View.VISIBLE);
                if (data.getUnReadMessageCount() > 99) {
                    holder.unreadTV.setText("...");
                } else {
                    holder.unreadTV.setText(String.valueOf(data.getUnReadMessageCount()));
                }
            } else {
                holder.unreadLayout.setVisibility(View.GONE);
            }
            // The owner tag shows only for a group whose cached info has a user id equal to the
            // current user's id; a missing group info hides it.
            if (data.getConversationType() == Conversation.ConversationType.GROUP) {

                UserManager.getInstance().getGroupInfo(data.getConversationTargetId());

                if (UserManager.getInstance().getGroupInfo(data.getConversationTargetId()) != null) {
                    if (UserCache.getUser().getUserid().equals(UserManager.getInstance().getGroupInfo(data.getConversationTargetId()).getUserId())) {
                        holder.groupLordTag.setVisibility(View.VISIBLE);
                    } else {
                        holder.groupLordTag.setVisibility(View.GONE);
                    }
                } else {
                    holder.groupLordTag.setVisibility(View.GONE);
                }

            } else {
                holder.groupLordTag.setVisibility(View.GONE);
            }

            holder.name.setText(data.getUIConversationTitle());

            // Preview precedence is mention info first, then a non-empty draft, then the plain
            // conversation content, with "" when that is null.
            holder.messageContent.setVisibility(View.VISIBLE);
            if (data.getMessageContent() != null && data.getMessageContent().getMentionedInfo() != null) {
                boolean hasAtMe = false;
                // Both mention prefixes, "[@所有人]" and "[有人@我]", are 6 characters, so the span 0..6
                // colors exactly the prefix.
                switch (data.getMessageContent().getMentionedInfo().getType()) {
                    case ALL:
                        SpannableString spannableString = new SpannableString("[@所有人]" + data.getConversationContent().toString());
                        spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(mActivity.getApplicationContext(), R.color.color_9)), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.messageContent.setText(spannableString);
                        break;
                    case PART:
                        List<String> list = data.getMessageContent().getMentionedInfo().getMentionedUserIdList();
                        // Stops at the first id equal to the current user's id; a PART mention
                        // that does not include the user shows the plain content.
                        for (String userId : list) {
                            if (userId.equals(UserCache.getUser().getUserid())) {
                                hasAtMe = true;
                                break;
                            }
                        }
                        if (hasAtMe) {
                            SpannableString spannableStringAtMe = new SpannableString("[有人@我]" + data.getConversationContent().toString());
                            spannableStringAtMe.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(mActivity.getApplicationContext(), R.color.color_9)), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            holder.messageContent.setText(spannableStringAtMe);
                        } else {
                            if (data.getConversationContent() != null) {
                                holder.messageContent.setText(data.getConversationContent().toString());
                            } else {
                                holder.messageContent.setText("");
                            }
                        }
                        break;
                    default:
                        if (data.getConversationContent() != null) {
                            holder.messageContent.setText(data.getConversationContent().toString());
                        } else {
                            holder.messageContent.setText("");
                        }
                        break;
                }
            } else if (NullUtil.isNotEmpty(data.getDraft())) {
                // "[草稿]:" is 5 characters, so the span 0..5 colors exactly the draft prefix.
                SpannableString spannableString = new SpannableString("[草稿]:" + data.getDraft());
                spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(mActivity.getApplicationContext(), R.color.color_9)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.messageContent.setText(spannableString);
            } else {
                if (data.getConversationContent() != null) {
                    holder.messageContent.setText(data.getConversationContent().toString());
                } else {
                    holder.messageContent.setText("");
                }

            }
            // The time text is formatted by RongDateUtils from the conversation's timestamp.
            String time = RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), mActivity);
            holder.messageTime.setText(time);

            Conversation.ConversationNotificationStatus notificationStatus = data.getNotificationStatus();

            // The block icon marks conversations set to DO_NOT_DISTURB; a null status hides it.
            if (notificationStatus != null && notificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                holder.messageBlock.setVisibility(View.VISIBLE);
            } else {
                holder.messageBlock.setVisibility(View.GONE);
            }

            //被置顶会话,背景区分
            if (data.isTop()) {
                // Both branches set every background and the button text, so a reused row never
                // keeps the pinned styling of a previous conversation.
                holder.swipeLayout.setBackgroundResource(R.drawable.radius_gray_bg_7dp_for_conlist_top_tag);
                holder.convLayout.setBackgroundResource(R.drawable.conversation_list_item_selector_for_conlist_top);
                holder.unreadLayout.setBackgroundResource(R.drawable.group_unread_bg_top);

                holder.setTopBtn.setText("取消置顶");

            } else {
                holder.swipeLayout.setBackgroundResource(R.drawable.radius_white_bg_7dp_4callkit);
                holder.convLayout.setBackgroundResource(R.drawable.conversation_list_item_selector);
                holder.unreadLayout.setBackgroundResource(R.drawable.group_unread_bg);

                holder.setTopBtn.setText("置顶");

            }

            // Requests the opposite of the current pinned flag; the result is not used.
            holder.setTopBtn.setOnClickListener(v13 -> RongIM.getInstance().setConversationToTop(data.getConversationType(), data.getConversationTargetId(), !data.isTop(), new RongIMClient.ResultCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean aBoolean) {
                    // The toast is chosen from data.isTop() as read when the callback runs: true
                    // shows the cancel-top string, false the set-top string.
                    if (data.isTop()) {
                        Toast.makeText(RongContext.getInstance(), mActivity.getString(R.string.rc_conversation_list_popup_cancel_top), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RongContext.getInstance(), mActivity.getString(R.string.rc_conversation_list_dialog_set_top), Toast.LENGTH_SHORT).show();
                    }
                    holder.swipeLayout.quickClose();
                }

                // A failed pin leaves the row and the open swipe menu unchanged, with no message.
                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            }));


            holder.deleteBtn.setOnClickListener(v14 -> {

                // The remove call has no callback, so the menu closes at once without waiting for
                // the result.
                RongIM.getInstance().removeConversation(data.getConversationType(), data.getConversationTargetId(), null);
                holder.swipeLayout.quickClose();

            });
        }
    }


}
