// Stand-in for RongCloud IM 2.x ConversationListAdapter: the rows of the conversation list (portrait, title,
// latest message or draft, time, unread count).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.AsyncImageView;

public class ConversationListAdapter extends BaseAdapter<UIConversation> {
    public ConversationListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, null);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        AsyncImageView portrait = findViewById(v, R.id.rc_left);
        portrait.setAvatar(data.getIconUrl() == null ? null : data.getIconUrl().toString(), R.drawable.rc_default_portrait);
        ((TextView) findViewById(v, R.id.rc_conversation_title)).setText(data.getUIConversationTitle());
        CharSequence content = data.getDraft() != null && !data.getDraft().isEmpty() ? "[草稿] " + data.getDraft() : data.getConversationContent();
        ((TextView) findViewById(v, R.id.rc_conversation_content)).setText(content);
        ((TextView) findViewById(v, R.id.rc_conversation_time)).setText(RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), v.getContext()));
        TextView unread = findViewById(v, R.id.rc_unread_message);
        boolean counting = data.getUnreadType() == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING;
        unread.setVisibility(data.getUnReadMessageCount() > 0 && data.getUnreadType() != UIConversation.UnreadRemindType.NO_REMIND ? View.VISIBLE : View.GONE);
        unread.setText(counting ? String.valueOf(data.getUnReadMessageCount()) : "");
    }
}
