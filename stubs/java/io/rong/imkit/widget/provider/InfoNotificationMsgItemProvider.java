// Stand-in for RongCloud IM 2.x InfoNotificationMsgItemProvider: the kit's centred grey line for information
// notices, also used for recalled messages.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;

@ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false, centerInHorizontal = true,
        showProgress = false, showSummaryWithName = false)
public class InfoNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {
    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(12);
        text.setBackgroundResource(R.drawable.rc_corner_style);
        text.setTextColor(context.getResources().getColor(R.color.rc_text_color_primary_inverse));
        return text;
    }

    @Override
    public void bindView(View view, int position, MessageContent content, UIMessage message) {
        ((TextView) view).setText(getContentSummary(content));
    }

    /** The notice text; for a recall "<name> 撤回了一条消息" (你 for the current user). */
    @Override
    public Spannable getContentSummary(MessageContent data) {
        if (data instanceof RecallNotificationMessage) {
            String operator = ((RecallNotificationMessage) data).getOperatorId();
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(operator);
            String who = operator != null && operator.equals(RongIM.getInstance().getCurrentUserId()) ? "你"
                    : user != null ? user.getName() : operator;
            return new SpannableString(who + " 撤回了一条消息");
        }
        String text = ((InformationNotificationMessage) data).getMessage();
        return new SpannableString(text == null ? "" : text);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
