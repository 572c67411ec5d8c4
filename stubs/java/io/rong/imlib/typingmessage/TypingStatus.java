// Stand-in for RongCloud IM 2.x TypingStatus: who is typing what kind of message in a conversation.
package io.rong.imlib.typingmessage;

public class TypingStatus {
    private final String userId;
    private final String typingContentType;
    private final long sentTime;

    public TypingStatus(String userId, String typingContentType, long sentTime) {
        this.userId = userId;
        this.typingContentType = typingContentType;
        this.sentTime = sentTime;
    }

    public String getUserId() { return userId; }

    /** The object name of the message being typed, e.g. RC:TxtMsg. */
    public String getTypingContentType() { return typingContentType; }

    public long getSentTime() { return sentTime; }
}
