// Stand-in for RongCloud IM 2.x Conversation: one chat (type + target id) with its latest message and counters.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        NONE(0, "none"), PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"),
        CHATROOM(4, "chatroom"), CUSTOMER_SERVICE(5, "customer_service"), SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"), PUBLIC_SERVICE(8, "public_service");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() { return value; }

        /** The lower-case name used in rong:// URIs. */
        public String getName() { return name; }

        public static ConversationType setValue(int code) {
            for (ConversationType t : values()) if (t.value == code) return t;
            return PRIVATE;
        }
    }

    /** The public-service kinds; APP_PUBLIC_SERVICE and PUBLIC_SERVICE share their conversation type values. */
    public enum PublicServiceType {
        UNKNOWN(0), APP_PUBLIC_SERVICE(7), PUBLIC_SERVICE(8);

        private final int value;

        PublicServiceType(int value) { this.value = value; }

        public int getValue() { return value; }

        public static PublicServiceType setValue(int code) {
            for (PublicServiceType t : values()) if (t.value == code) return t;
            return UNKNOWN;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) { this.value = value; }

        public int getValue() { return value; }

        public static ConversationNotificationStatus setValue(int code) {
            return code == 0 ? DO_NOT_DISTURB : NOTIFY;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private String portraitUrl;
    private int unreadMessageCount;
    private boolean isTop;
    private Message latestMessage;
    private String draft;
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;

    public Conversation() {
    }

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation c = new Conversation();
        c.conversationType = type;
        c.targetId = targetId;
        c.conversationTitle = title;
        return c;
    }

    public ConversationType getConversationType() { return conversationType; }
    public void setConversationType(ConversationType t) { conversationType = t; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getConversationTitle() { return conversationTitle; }
    public void setConversationTitle(String title) { conversationTitle = title; }
    public String getPortraitUrl() { return portraitUrl; }
    public void setPortraitUrl(String portraitUrl) { this.portraitUrl = portraitUrl; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int n) { unreadMessageCount = n; }
    public boolean isTop() { return isTop; }
    public void setTop(boolean top) { isTop = top; }
    /**
     * In this stub getLatestMessage returns the whole Message, and the content, object name,
     * sender and times below are read from it, giving null or 0 while none is set. This is unlike
     * the SDK, where getLatestMessage returns the MessageContent.
     */
    public Message getLatestMessage() { return latestMessage; }
    public void setLatestMessage(Message m) { latestMessage = m; }
    public MessageContent getLatestMessageContent() { return latestMessage == null ? null : latestMessage.getContent(); }
    public String getObjectName() { return latestMessage == null ? null : latestMessage.getObjectName(); }
    public String getSenderUserId() { return latestMessage == null ? null : latestMessage.getSenderUserId(); }
    public long getSentTime() { return latestMessage == null ? 0 : latestMessage.getSentTime(); }
    public long getReceivedTime() { return latestMessage == null ? 0 : latestMessage.getReceivedTime(); }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public ConversationNotificationStatus getNotificationStatus() { return notificationStatus; }
    public void setNotificationStatus(ConversationNotificationStatus s) { notificationStatus = s; }
}
