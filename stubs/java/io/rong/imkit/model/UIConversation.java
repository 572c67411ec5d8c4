// Stand-in for RongCloud IM 2.x UIConversation: a Conversation as shown in the conversation list.
package io.rong.imkit.model;

import android.net.Uri;
import android.text.Spannable;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    public enum UnreadRemindType { NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private Uri iconUrl;
    private int unreadCount;
    private MessageContent messageContent;
    private Spannable conversationContent;
    private String draft;
    private long time;
    private Conversation.ConversationNotificationStatus notificationStatus;
    private boolean top;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    /** Builds the row from a conversation; summary is the latest message's text as the list shows it. */
    public static UIConversation obtain(Conversation c, String title, Uri icon, Spannable summary) {
        UIConversation u = new UIConversation();
        u.conversationType = c.getConversationType();
        u.targetId = c.getTargetId();
        u.title = title;
        u.iconUrl = icon;
        u.unreadCount = c.getUnreadMessageCount();
        u.messageContent = c.getLatestMessageContent();
        u.conversationContent = summary;
        u.draft = c.getDraft();
        u.time = Math.max(c.getSentTime(), c.getReceivedTime());
        u.notificationStatus = c.getNotificationStatus();
        u.top = c.isTop();
        return u;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getConversationTargetId() { return targetId; }
    public String getUIConversationTitle() { return title; }
    public Uri getIconUrl() { return iconUrl; }
    public int getUnReadMessageCount() { return unreadCount; }
    public void setUnReadMessageCount(int n) { unreadCount = n; }
    public MessageContent getMessageContent() { return messageContent; }
    public Spannable getConversationContent() { return conversationContent; }
    public String getDraft() { return draft; }
    public long getUIConversationTime() { return time; }
    public Conversation.ConversationNotificationStatus getNotificationStatus() { return notificationStatus; }
    public boolean isTop() { return top; }
    public UnreadRemindType getUnreadType() { return unreadType; }
    public void setUnreadType(UnreadRemindType t) { unreadType = t; }
}
