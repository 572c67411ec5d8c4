// Stand-in for RongCloud IM 2.x UIMessage: a Message as shown in the message list, with its sender info and progress.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIMessage {
    /** Public: the app reads the wrapped message through this field. */
    public Message mMessage;
    private UserInfo userInfo;
    private int progress;

    public static UIMessage obtain(Message message) {
        UIMessage m = new UIMessage();
        m.mMessage = message;
        return m;
    }

    public Message getMessage() { return mMessage; }
    public void setMessage(Message message) { this.mMessage = message; }
    public MessageContent getContent() { return mMessage.getContent(); }
    public void setContent(MessageContent content) { mMessage.setContent(content); }
    public Conversation.ConversationType getConversationType() { return mMessage.getConversationType(); }
    public String getTargetId() { return mMessage.getTargetId(); }
    public int getMessageId() { return mMessage.getMessageId(); }
    public Message.MessageDirection getMessageDirection() { return mMessage.getMessageDirection(); }
    public String getSenderUserId() { return mMessage.getSenderUserId(); }
    public Message.SentStatus getSentStatus() { return mMessage.getSentStatus(); }
    public void setSentStatus(Message.SentStatus s) { mMessage.setSentStatus(s); }
    public long getSentTime() { return mMessage.getSentTime(); }
    public long getReceivedTime() { return mMessage.getReceivedTime(); }
    public String getObjectName() { return mMessage.getObjectName(); }
    public String getExtra() { return mMessage.getExtra(); }
    public void setExtra(String extra) { mMessage.setExtra(extra); }
    public String getUId() { return mMessage.getUId(); }
    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
