/*
 * Backs a RecyclerView drop-down of Message items under the conversation list. showItemView builds
 * each row: a divider except on the first row, and the sent time. It adds a summary from the
 * message type's registered provider, prefixed in group chats with a sender name. It resolves that
 * name through UserCache and UserManager. Text, image and rich-content messages get a long-press
 * popup that highlights the row and offers copy or relay. Dismissing the popup restores the
 * colors.
 */
package com.garnonex.chat.rong;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youzan.titan.TitanAdapter;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.main.ui.activity.RelayActivity;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.widget.ConversationListRelayWindow;

import io.rong.imkit.RongContext;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

/**
 * 会话列表下拉框列表adapter
 */

public class ConversationListExpandLayoutAdapter extends TitanAdapter<Message> {

    /**
     * Used for date formatting, the clipboard, toasts, the popup and color resources.
     */
    Context mContext;

    public ConversationListExpandLayoutAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_conversion_list_expand_layout_item, parent, false));
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder holder, int position) {

        final Message item = getItem(position);

        // The divider separates rows, so it is hidden only above the first one.
        if (position == 0) {
            ((ViewHolder) holder).divider.setVisibility(View.GONE);
        } else {
            ((ViewHolder) holder).divider.setVisibility(View.VISIBLE);
        }

        ((ViewHolder) holder).messagetTime.setText(RongDateUtils.getConversationListFormatDate(item.getSentTime(), mContext));

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        Spannable content = null;
        try {
            RongContext.getInstance().getMessageProviderTag(item.getContent().getClass());
            // The summary comes from the provider registered for the message content's class; an
            // exception anywhere in this block is handled by the catch below.
            IContainerItemProvider.MessageProvider messageProvider = RongContext.getInstance().getMessageTemplate(item.getContent().getClass());
            content = messageProvider.getContentSummary(mContext, item.getContent());
            if (content != null) {
                // Group sender name precedence is: own nickname for the current user, then a
                // non-empty friend remark, then a non-empty group-member remark, then the
                // group-member nickname.
                if (item.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    if (item.getSenderUserId().equals(UserCache.getUser().getUserid())) {
                        spannableString.append(UserCache.getUser().getNickname()).append(":");
                    } else {
                        Friend friend = UserManager.getInstance().getFriend(item.getSenderUserId());
                        if (friend != null && friend.getRemark() != null && friend.getRemark().length() > 0) {
                            spannableString.append(friend.getRemark()).append(":");
                        } else {
                            GroupUser groupUser = UserManager.getInstance().getGroupUserInfo(item.getSenderUserId(), item.getTargetId());
                            if (groupUser != null && groupUser.getRemark() != null && groupUser.getRemark().length() > 0) {
                                spannableString.append(groupUser.getRemark()).append(":");
                            } else {
                                // If no group member info is found, this call throws, and the
                                // catch shows the summary with no name prefix.
                                spannableString.append(groupUser.getNickname()).append(":");
                            }
                        }
                    }
                }
                spannableString.append(content);
            }
        } catch (Exception e) {
            // A summary obtained before the exception is still shown, without any prefix.
            if (content != null) {
                spannableString.append(content);
            }
            e.printStackTrace();
        }

        // With no summary or an empty result, the row shows the unknown-message-type text.
        if (content == null || spannableString.length() == 0) {
            ((ViewHolder) holder).messageContent.setText("[未知消息类型]");
        } else {
            ((ViewHolder) holder).messageContent.setText(spannableString);
        }


        // Only these three content types get the popup; any other type consumes the long press
        // without any action.
        if (item.getContent() instanceof TextMessage || item.getContent() instanceof ImageMessage || item.getContent() instanceof RichContentMessage) {


            ((ViewHolder) holder).totalLayout.setOnLongClickListener(v -> {

                ((ViewHolder) holder).totalLayout.setBackgroundColor(0xFFefefef);
                ((ViewHolder) holder).messageContent.setTextColor(0xFFa6a6a6);
                ((ViewHolder) holder).messagetTime.setTextColor(0xFFd8d8d8);

                // The row is shown in dimmed colors while the popup is open; the dismiss listener
                // below puts back the normal colors.
                ConversationListRelayWindow window = new ConversationListRelayWindow(mContext);
                window.setCallback(new ConversationListRelayWindow.PopupClick() {
                    @Override
                    public void copyClick() {
                        // Copying only handles TextMessage and puts its text on the clipboard;
                        // image and rich-content messages only show a cannot-copy toast.
                        if (item.getContent() instanceof TextMessage) {
                            ClipboardManager myClipboard;
                            myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            myClipboard.setText(((TextMessage) item.getContent()).getContent());
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "该消息无法复制", Toast.LENGTH_SHORT).show();
                        }

                        window.dismiss();
                    }


                    @Override
                    public void relayClick() {
                        // The whole message is handed to RelayActivity for forwarding.
                        RelayActivity.start(mContext, item);
                        window.dismiss();
                    }

                });

                window.setOnDismissListener(() -> {
                    ((ViewHolder) holder).totalLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    ((ViewHolder) holder).messageContent.setTextColor(mContext.getResources().getColor(R.color.color_2));
                    ((ViewHolder) holder).messagetTime.setTextColor(mContext.getResources().getColor(R.color.color_3));
                });

                window.showPopupWindow(v);


                // Returning true consumes the long press so no click follows it.
                return true;
            });
        } else {
            ((ViewHolder) holder).totalLayout.setOnLongClickListener(v -> true);
        }

    }


    @Override
    public long getAdapterItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout totalLayout;
        TextView messageContent;
        TextView messagetTime;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            totalLayout = (LinearLayout) itemView.findViewById(com.fenretix.sdk.wepay.R.id.layout);
            messageContent = itemView.findViewById(R.id.message_content);
            messagetTime = itemView.findViewById(R.id.message_time);
        }
    }

}
