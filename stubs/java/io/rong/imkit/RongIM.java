// Stand-in for RongCloud IM 2.x RongIM: the kit's entry point. It hands connection and messaging to RongIMClient,
// keeps the app's providers and listeners, and opens the app's conversation screens through rong:// intents.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private static ConversationClickListener conversationClickListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static LocationProvider locationProvider;

    private OnSendMessageListener sendMessageListener;
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- set-up (App)

    public static void init(Context context) {
        RongContext.init(context);
    }

    /**
     * The appKey is ignored in this stub, which only sets up the context, unlike RongIM, which
     * initialises the SDK with that key.
     */
    public static void init(Context context, String appKey) {
        init(context);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    /**
     * isCacheUserInfo is ignored in this stub, unlike RongIM, where it decides whether the
     * provided user info is cached.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setProviders(provider, null, null);
    }

    /**
     * isCacheGroupInfo is ignored in this stub, unlike RongIM, where it decides whether group info
     * is cached.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongUserInfoManager.getInstance().setProviders(null, provider, null);
    }

    /**
     * isCacheGroupUserInfo is ignored in this stub, unlike RongIM, where it decides whether group
     * member info is cached.
     */
    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        RongUserInfoManager.getInstance().setProviders(null, null, provider);
    }

    // ---------------------------------------------------------------- connection

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    // ---------------------------------------------------------------- listeners

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        // Only ever cleared; clicks go to the ConversationClickListener.
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        // Nothing here asks for a group's members (no @-mention member picker).
    }

    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
        // Read receipts are not carried by the relay.
    }

    /**
     * Empty in this stub, unlike RongIM, where it turns the new-message icon of the conversation
     * screen on or off.
     */
    public void enableNewComingMessageIcon(boolean enable) {
    }

    /**
     * Empty in this stub, unlike RongIM, where it turns the unread-message icon of the
     * conversation screen on or off.
     */
    public void enableUnreadMessageIcon(boolean enable) {
    }

    // ---------------------------------------------------------------- user info

    public void setCurrentUserInfo(UserInfo info) {
        currentUserInfo = info;
        RongUserInfoManager.getInstance().setUserInfo(info);
    }

    /** When on, every sent message carries the current user's info (name, portrait). */
    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public void refreshUserInfoCache(UserInfo info) {
        RongUserInfoManager.getInstance().setUserInfo(info);
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo info) {
        RongUserInfoManager.getInstance().setGroupUserInfo(info);
    }

    // ---------------------------------------------------------------- messages

    /**
     * The send listener may replace the message or stop it (null); the attached user info is added; then
     * RongIMClient sends it and the listener's onSent follows.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        Message m = beforeSend(message);
        if (m == null) return;
        RongIMClient.getInstance().sendMessage(m, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message sent) {
                if (callback != null) callback.onAttached(sent);
            }

            @Override
            public void onSuccess(Message sent) {
                afterSend(sent, null);
                if (callback != null) callback.onSuccess(sent);
            }

            @Override
            public void onError(Message sent, RongIMClient.ErrorCode errorCode) {
                // Every failure reaches the send listener as UNKNOWN in this stub, whatever the
                // errorCode, unlike RongIM, which passes codes such as not-in-group or blacklist
                // through as the matching SentMessageErrorCode.
                afterSend(sent, SentMessageErrorCode.UNKNOWN);
                if (callback != null) callback.onError(sent, errorCode);
            }
        });
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        Message m = beforeSend(message);
        if (m == null) return;
        RongIMClient.getInstance().sendImageMessage(m, pushContent, pushData, callback);
    }

    public void sendDirectionalMessage(Conversation.ConversationType type, String targetId, MessageContent content, String[] userIds,
                                       String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        attachUserInfo(content);
        RongIMClient.getInstance().sendDirectionalMessage(type, targetId, content, userIds, pushContent, pushData, callback);
    }

    private Message beforeSend(Message message) {
        Message m = sendMessageListener == null ? message : sendMessageListener.onSend(message);
        if (m != null) attachUserInfo(m.getContent());
        return m;
    }

    private void afterSend(Message message, SentMessageErrorCode code) {
        if (sendMessageListener != null) sendMessageListener.onSent(message, code);
    }

    private void attachUserInfo(MessageContent content) {
        if (messageAttachedUserInfo && content != null && content.getUserInfo() == null && currentUserInfo != null) {
            content.setUserInfo(currentUserInfo);
        }
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, callback);
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, callback);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageSentStatus(messageId, sentStatus, callback);
    }

    // ---------------------------------------------------------------- conversations

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(callback, types);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setNotificationQuietHours(startTime, spanMinutes, callback);
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeNotificationQuietHours(callback);
    }

    public void getNotificationQuietHours(RongIMClient.GetNotificationQuietHoursCallback callback) {
        RongIMClient.getInstance().getNotificationQuietHours(callback);
    }

    /** Opens the app's conversation screen: rong://<package>/conversation/<type>?targetId=..&title=.. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();
        if (title != null) uri = uri.buildUpon().appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    /**
     * The customer-service info is dropped in this stub, unlike RongIM, which hands it to the
     * customer-service conversation it opens.
     */
    public void startCustomerServiceChat(Context context, String customerServiceId, String title, CSCustomServiceInfo info) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }

    // ---------------------------------------------------------------- app-side interfaces

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface LocationProvider {
        /** Only held by the app; no location is ever reported. */
        interface LocationCallback {
        }

        void onStartLocation(Context context, LocationCallback callback);
    }

    public enum SentMessageErrorCode { UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST, NOT_FOLLOWED }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode code);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Only ever set to null by the app. */
    public interface ConversationBehaviorListener {
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }
}
