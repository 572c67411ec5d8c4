/*
 * Shows friend-relationship notification messages as a plain text row with no portrait and no
 * progress indicator. newView inflates the row and caches its text view in a ViewHolder kept as
 * the view tag, and bindView reads that holder back to set the text. Only the add, remove and
 * agree operations produce visible text, both in the row and in the Context-aware summary. A long
 * press opens a one-item dialog that deletes the message by its id through RongIM.
 */
package com.garnonex.chat.rong.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnonex.chat.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.ContactNotificationMessage;

/**
 * 好友关系通知消息模板 ( 对方发出的好友邀请及回复消息 )。
 */
@ProviderTag(
        messageContent = ContactNotificationMessage.class,
        showProgress = false,
        centerInHorizontal = false,
        showPortrait = false,
        showSummaryWithName = false)

public class ContactNotificationMessageProvider extends IContainerItemProvider.MessageProvider<ContactNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent; the holder goes into the view tag so bindView can reach the
        // text view without another lookup.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) view.findViewById(R.id.rc_msg);
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance()); // 设置支持超链接点击
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, ContactNotificationMessage content, UIMessage message) {
        // Recycled rows reuse this holder, so every bind must set the text one way or the other.
        ViewHolder holder = (ViewHolder) view.getTag();
        // Only these three operations set the text. Any other operation, or null content, clears
        // the TextView.
        if(content != null && (content.getOperation().equals("addfriend")
                || content.getOperation().equals("removefriend")
                || content.getOperation().equals("agreefriend"))) {
            holder.contentTextView.setText(content.getMessage());
        } else {
            holder.contentTextView.setText("");
        }
    }

    @Override
    public Spannable getContentSummary(ContactNotificationMessage data) {
        // This overload returns null; the overload that takes a Context supplies the summary text.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, ContactNotificationMessage data) {
        // Expects non-null data with a non-null operation; for the three recognised operations the
        // summary is the message text as a SpannableString, for any other operation it is null.
        if(data.getOperation().equals("addfriend")
                || data.getOperation().equals("removefriend")
                || data.getOperation().equals("agreefriend")) {
            return new SpannableString(data.getMessage());
        }
        return null;
    }

    @Override
    public void onItemClick(View view, int position, ContactNotificationMessage content, final UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, ContactNotificationMessage content, final UIMessage message) {
        // The dialog is built with exactly one item, so index 0 is the only choice and it means
        // delete.
        String[] items = {view.getContext().getResources().getString(R.string.de_dialog_item_message_delete)};
        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    // Deletes by this message's id through RongIM and passes no result callback.
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                }

            }
        }).show();
    }

    private static class ViewHolder {
        TextView contentTextView;
    }
}
