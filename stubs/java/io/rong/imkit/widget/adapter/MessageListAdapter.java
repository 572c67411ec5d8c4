// Stand-in for RongCloud IM 2.x MessageListAdapter: the message rows of a conversation (time, portrait, name,
// send state, and the bubble the registered @ProviderTag provider draws).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter<UIMessage> {
    private static final long TIME_GAP = 3 * 60 * 1000;

    protected boolean timeGone;

    public static class ViewHolder {
        public AsyncImageView leftIconView;
        public AsyncImageView rightIconView;
        public TextView nameView;
        public ProviderContainerView contentView;
        public ViewGroup layout;
        public ProgressBar progressBar;
        public ImageView warning;
        public TextView readReceipt;
        public TextView readReceiptRequest;
        public TextView readReceiptStatus;
        public CheckBox message_check;
        public LinearLayout checkboxLayout;
        public TextView time;
        public TextView sentStatus;
        public RelativeLayout layoutItem;
        public TextView sendTimeView;
        public TextView receiveTimeView;
    }

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        View v = LayoutInflater.from(context).inflate(R.layout.rc_item_message, null);
        // Only these views are looked up here; the read-receipt, check-box, send-time,
        // receive-time and item-layout fields stay null, while the kit's adapter binds them for
        // read receipts and multi-select.
        ViewHolder h = new ViewHolder();
        h.leftIconView = findViewById(v, R.id.rc_left);
        h.rightIconView = findViewById(v, R.id.rc_right);
        h.nameView = findViewById(v, R.id.rc_title);
        h.contentView = findViewById(v, R.id.rc_content);
        h.layout = findViewById(v, R.id.rc_layout);
        h.progressBar = findViewById(v, R.id.rc_progress);
        h.warning = findViewById(v, R.id.rc_warning);
        h.time = findViewById(v, R.id.rc_time);
        h.sentStatus = findViewById(v, R.id.rc_sent_status);
        v.setTag(h);
        return v;
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        ViewHolder h = (ViewHolder) v.getTag();
        if (h == null || data == null) return;
        Message message = data.getMessage();
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
        ProviderTag tag = RongContext.getInstance().getMessageProviderTag(data.getContent().getClass());
        if (provider == null || tag == null || tag.hide()) {
            h.layout.setVisibility(View.GONE);
            h.time.setVisibility(View.GONE);
            h.leftIconView.setVisibility(View.GONE);
            h.rightIconView.setVisibility(View.GONE);
            return;
        }
        h.layout.setVisibility(View.VISIBLE);
        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;

        long previous = position == 0 ? 0 : getItem(position - 1).getSentTime();
        boolean showTime = position == 0 || data.getSentTime() - previous > TIME_GAP;
        h.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        h.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(data.getSentTime())));

        UserInfo user = data.getUserInfo() != null ? data.getUserInfo() : RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
        if (user == null) user = data.getContent().getUserInfo();
        final UserInfo sender = user != null ? user : new UserInfo(data.getSenderUserId(), data.getSenderUserId(), null);
        AsyncImageView portrait = sent ? h.rightIconView : h.leftIconView;
        h.leftIconView.setVisibility(!sent && tag.showPortrait() ? View.VISIBLE : View.GONE);
        h.rightIconView.setVisibility(sent && tag.showPortrait() ? View.VISIBLE : View.GONE);
        portrait.setAvatar(sender.getPortraitUri() == null ? null : sender.getPortraitUri().toString(), R.drawable.rc_default_portrait);
        portrait.setOnClickListener(p -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l != null) l.onUserPortraitClick(p.getContext(), data.getConversationType(), sender, data.getTargetId());
        });
        portrait.setOnLongClickListener(p -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            return l != null && l.onUserPortraitLongClick(p.getContext(), data.getConversationType(), sender, data.getTargetId());
        });

        boolean showName = !sent && tag.showPortrait() && data.getConversationType() == Conversation.ConversationType.GROUP;
        h.nameView.setVisibility(showName ? View.VISIBLE : View.GONE);
        if (showName) {
            GroupUserInfo member = RongUserInfoManager.getInstance().getGroupUserInfo(data.getTargetId(), data.getSenderUserId());
            h.nameView.setText(member != null && member.getNickname() != null ? member.getNickname() : sender.getName());
        }

        int gravity = tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START;
        ((LinearLayout) h.layout).setGravity(gravity);
        h.progressBar.setVisibility(sent && tag.showProgress() && data.getSentStatus() == Message.SentStatus.SENDING ? View.VISIBLE : View.GONE);
        h.warning.setVisibility(sent && tag.showWarning() && data.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);

        View bubble = h.contentView.inflate(provider);
        provider.bindView(bubble, position, data.getContent(), data);
        h.contentView.setOnClickListener(c -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l == null || !l.onMessageClick(c.getContext(), bubble, message)) provider.onItemClick(bubble, position, data.getContent(), data);
        });
        h.contentView.setOnLongClickListener(c -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l == null || !l.onMessageLongClick(c.getContext(), bubble, message)) provider.onItemLongClick(bubble, position, data.getContent(), data);
            return true;
        });
    }
}
