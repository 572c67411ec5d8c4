/*
 * Drives a chat screen by installing RongIM listeners and long-press actions bound to one
 * conversation, and by loading group and user data through ConversationModel. The send listener
 * and the portrait long-press handler share mentionedUserList. Long-pressing a group member's
 * portrait records that member's current name and swaps in the group remark or nickname, and the
 * send listener puts those names back after the next group send. setMessageItemLongClickAction
 * swaps its three actions in the action list shared through RongMessageItemLongClickActionManager,
 * and onDestroy clears the global listeners and actions set here. onStart must run first, since it
 * creates the model.
 */
package com.garnonex.chat.chat.main.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dhh.rxlife2.RxLife;
import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NetWorkUtils;
import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.ToastUitl;
import com.tencent.bugly.crashreport.CrashReport;
import com.garnonex.chat.R;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.api.lister.IoSubscriber;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.groupmanger.GroupDetailActivity;
import com.garnonex.chat.chat.groupmanger.GroupFindRpActivity;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.main.bean.TempUser;
import com.garnonex.chat.chat.main.contract.ConversationContract;
import com.garnonex.chat.chat.main.model.ConversationModel;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.utils.IntentUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.rong.extension.jrmf.JrmfRedPacketMessage;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.NotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationImpl extends ConversationContract.Presenter {
    private ConversationModel mModel;
    /**
     * action is recall, action1 is relay and collectAction is collect. They are kept as fields so
     * the exact instances can later be removed from the shared action list.
     */
    private MessageItemLongClickAction action,action1,collectAction;
    /**
     * Written by updateFriend, and recomputed in onSend from the userInfo captured when the send
     * listener was set.
     */
    private boolean isFriend =false;
    /**
     * Users whose UserInfo name was swapped for an @-mention, each with the name it had before.
     * The list is emptied every time names are restored.
     */
    private List<MentionUserInfo> mentionedUserList =new ArrayList<>();

    @Override
    public void onStart() {
      mModel=new ConversationModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These listeners are registered globally on RongIM, so nulling them stops callbacks into
        // this presenter after it is gone.
        RongIM.setConversationClickListener(null);
        RongIM.getInstance().setSendMessageListener(null);
        RongCallKit.setGroupMemberProvider(null);
        RongIMClient.setTypingStatusListener(null);
        RongIM.setConversationBehaviorListener(null);
        // Removal matches the instances created by the latest setMessageItemLongClickAction call.
        RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().remove(action);
        RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().remove(action1);
        RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().remove(collectAction);

    }

    @Override
    public void getGroupDetail(String groupid, boolean isIntent) {
        // Retries up to three times, and only while NetWorkUtils reports a connection. Otherwise
        // the error reaches onError.
        mModel.groupDetail(groupid,isIntent)
                .retry(3,e-> NetWorkUtils.isNetConnected(mContext))
                .compose(RxLife.with(this).bindToLifecycle())
                .subscribe(new BaseSubscriber<GroupBean>(false) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // When the call was made to open the detail page, the error is not
                        // reported to the view.
                        if(!isIntent){
                            mView.getDataError();
                        }
                    }

                    @Override
                    protected void _onNext(GroupBean bean) {
                        //刷新本地数据
                        UserManager.getInstance().updateGroup(bean);
                        // Broadcasts the fresh group under the "groupdata" tag through mRxManage
                        // before the view and the optional navigation use it.
                        mRxManage.post("groupdata",bean);
                        mView.showGroupDetail(bean);
                        if (isIntent) {
                            // Requires mContext to be a ConversationActivity, since it is cast to
                            // one here.
                            GroupDetailActivity.start((ConversationActivity) mContext,groupid,bean);
                        }
                    }
                });
    }

    @Override
    public void getUserInfo(String userId) {
        mModel.userInfo(userId)
                .compose(RxLife.with(this).bindToLifecycle())
                .subscribe(new BaseSubscriber<AddFriendBean>(false) {
                    @Override
                    protected void _onNext(AddFriendBean bean) {
                        mView.showUserInfo(bean);
                    }
                });
    }

    @Override
    public void getGroupList(String groupid) {
        mModel.groupList(groupid)
                .compose(RxLife.with(this).bindToLifecycle())
                .subscribe(new IoSubscriber<GroupUser>(false) {
                    @Override
                    protected void _onNext(List<GroupUser> list) {
                        // Members are stored per group first. Only the view update is posted
                        // through RxHelper.doOnUiThread.
                        UserManager.getInstance().saveGroupUsers(list,groupid);
                        RxHelper.doOnUiThread(()->mView.showGroupList(list));
                    }
                });
    }

    @Override
    public void setSendMessageLinster(final Conversation.ConversationType mConversationType, final String mTargetId, final AddFriendBean userInfo) {
        // Replaces any send listener set before, for every conversation, until onDestroy clears
        // it.
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {

            /**
             * 消息发送前的回调
             * <p/>
             * 根据会话类型和目标 Id，可拦截并替换消息内容。
             *
             * @param message 用户即将发送的消息的实体.
             * @return message 开发者自行处理后的消息实体。
             */
            @Override
            public Message onSend(Message message) {
                // Counts as a friend only when userInfo is present and reports isFriend.
                isFriend =NullUtil.isNotEmpty(userInfo)&&userInfo.isFriend();
                // In a private chat with a known non-friend, the real send is cancelled. A local
                // notice carrying the "addfriend" extra is inserted first, and only after it
                // succeeds is the user's content inserted as a FAILED outgoing message, so the
                // failed copy appears after the notice.
                if (mConversationType.equals(Conversation.ConversationType.PRIVATE) && NullUtil.isNotEmpty(userInfo) && !isFriend ) {
                    InformationNotificationMessage infoMessage = new InformationNotificationMessage(userInfo.getNickname() + "开启了朋友验证，你还不是他（她）的朋友。请先发送朋友验证请求，对方验证通过后，才能聊天。点击发送好友申请");
                    // onMessageClick matches this extra to open the add-friend input.
                    infoMessage.setExtra("addfriend");
                    RongIM.getInstance().insertOutgoingMessage(mConversationType, mTargetId, Message.SentStatus.SENT, infoMessage, new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message sentMessage) {
                            RongIM.getInstance().insertOutgoingMessage(mConversationType, mTargetId, Message.SentStatus.FAILED, message.getContent(), new RongIMClient.ResultCallback<Message>() {
                                @Override
                                public void onSuccess(Message failedMessage) {
                                    // Also marks the original message object as FAILED.
                                    message.setSentStatus(Message.SentStatus.FAILED);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode code) {
                                    L.e(code);
                                }
                            });
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode code) {
                            L.e(code);
                        }
                    });
                    // Returning null from onSend stops RongIM from sending the message.
                    return null;
                } else if (mConversationType.equals(Conversation.ConversationType.GROUP) && !UserManager.getInstance().isManager(mTargetId) && UserManager.getInstance().getGroupInfo(mTargetId).getBan() != 0) {
                    // Reached in a group when the current user is not a manager and the group's
                    // ban value is non-zero. Swapped mention names are restored before the send is
                    // cancelled.
                    ToastUitl.showShortSafe("你已经被禁言，无法发送消息！");
                    restoreAllNames();
                    return null;
                } else if (mConversationType.equals(Conversation.ConversationType.GROUP) && message.getContent() instanceof TextMessage && NullUtil.isNotNull(message.getContent().getMentionedInfo()) && message.getContent().getMentionedInfo().getMentionedUserIdList().size() > 0) {
                    // A mentioned id equal to the group id becomes a mention of everyone. For
                    // example, the ids ["u1", groupId] turn into MentionedType.ALL with no user
                    // list.
                    List<String> mentionedUserIdList = message.getContent().getMentionedInfo().getMentionedUserIdList();
                    for (String s : mentionedUserIdList) {
                        if (s.equals(mTargetId)) {
                            MentionedInfo mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.ALL, null, null);
                            message.getContent().setMentionedInfo(mentionedInfo);
                        }
                    }
                }
                // This check runs after the chain above, so it also applies to messages that
                // reached none of its branches. PART mentions restore the mentioned names; other
                // group sends restore every swapped name.
                if(mConversationType.equals(Conversation.ConversationType.GROUP) &&
                        message.getContent() instanceof TextMessage&&
                        NullUtil.isNotNull(message.getContent().getMentionedInfo())&&
                        message.getContent().getMentionedInfo().getType().equals(MentionedInfo.MentionedType.PART)&&
                        message.getContent().getMentionedInfo().getMentionedUserIdList().size()>0&&
                        mentionedUserList.size()>0){
                    // Restores only the users named in the message, then clears the whole list. If
                    // A and B were swapped and only A is mentioned, A gets the old name back,
                    // while B keeps the swapped name and is no longer tracked.
                    resetName(message.getContent().getMentionedInfo().getMentionedUserIdList());
                }else if(mConversationType.equals(Conversation.ConversationType.GROUP)&&mentionedUserList.size()>0){
                    restoreAllNames();
                }

                // Returns the message, with its mention info replaced when the group id was among
                // the mentioned ids.
                return message;
            }

            /**
             * 消息发出后执行,无论成功或失败
             *
             * @param message                     消息实体。
             * @param sentMessageErrorCode        错误码。
             */
            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                return false;
            }
        });
    }

    /**
     * For each mentioned id, restores the first matching entry's saved name, then empties
     * mentionedUserList whether or not every entry matched.
     */
    private void resetName(List<String> userIdList) {
        for(String userId:userIdList){
            for(MentionUserInfo userInfo:mentionedUserList){
                if(userId.equals(userInfo.userId)){
                    userInfo.userInfo.setName(userInfo.oldName);
                    break;
                }
            }
        }
        mentionedUserList.clear();
    }

    /**
     * Puts back every recorded name and empties the list. The ban branch and group sends without a
     * PART mention use this.
     */
    private void restoreAllNames() {
        for(MentionUserInfo userInfo:mentionedUserList){
            userInfo.userInfo.setName(userInfo.oldName);
        }
        mentionedUserList.clear();
    }

    @Override
    public void setConversationClickListener(final Conversation.ConversationType mConversationType, final String mTargetId,final GroupBean mGroup) {
        // Registered globally, so it also replaces any click listener set before.
        RongIM.setConversationClickListener(
                new RongIM.ConversationClickListener() {
                    @Override
                    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
                        if (conversationType == Conversation.ConversationType.GROUP) {
                            // Group portrait clicks do nothing until mGroup is loaded with a user
                            // id. User details open only when the clicked user has both a name and
                            // a portrait.
                            if (NullUtil.isNull(mGroup)||NullUtil.isEmpty(mGroup.getUserId())) {
                                return false;
                            } else if(userInfo.getName()!=null&&userInfo.getPortraitUri()!=null){
                                IntentUtils.GetUserDetail(mTargetId,userInfo.getUserId(),context);
                            }
                        }else if(conversationType == Conversation.ConversationType.PRIVATE){
                            // Private chats pass an empty group id to IntentUtils.GetUserDetail.
                            IntentUtils.GetUserDetail("",userInfo.getUserId(),context);
                        }
                        // Returns false whether or not a detail page was opened.
                        return false;
                    }

                    @Override
                    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
                        //点击@功能
                        if(!userInfo.getUserId().equals(UserManager.getInstance().getUser().getUserid())&&conversationType== Conversation.ConversationType.GROUP&&!NullUtil.isNull(mGroup)&&!TextUtils.isEmpty(mGroup.getUserId())&&!TextUtils.isEmpty(mGroup.getGroupId())){
                            // Reached only for another member of a loaded group that has both a
                            // user id and a group id. The member's group record must have a
                            // nickname before any name is swapped.
                            TempUser user= UserManager.getInstance().getTempUser(userInfo.getUserId(),mGroup.getGroupId(),false);
                            if(!NullUtil.isNull(user)&&!TextUtils.isEmpty(user.getNickname())){
                                // checkInfo keeps a user from being recorded twice. Without it, a
                                // second long-press would save the already swapped name as the
                                // name to restore.
                                if (mentionedUserList.size()>0){
                                    if(!checkInfo(userInfo.getUserId())){
                                        MentionUserInfo info =  new MentionUserInfo(userInfo.getName(),userInfo.getUserId(),userInfo);
                                        mentionedUserList.add(info);
                                    }
                                }else {
                                    MentionUserInfo info =  new MentionUserInfo(userInfo.getName(),userInfo.getUserId(),userInfo);
                                    mentionedUserList.add(info);
                                }
                                // The group remark, when set, wins over the nickname as the
                                // displayed name.
                                if(!TextUtils.isEmpty(user.getGroupRemark())) {
                                    userInfo.setName(user.getGroupRemark());
                                }else {
                                    userInfo.setName(user.getNickname());
                                }

                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onMessageClick(Context context, View view, final Message message) {
                        // Collects up to 20 earlier and 100 later image messages around the
                        // clicked one. For example, if 3 earlier images come back, the clicked
                        // image sits at index 3 and pos is 3.
                        if(message.getContent() instanceof ImageMessage){
                            List<Message> imgList =new ArrayList<>();
                            RongIMClient.getInstance().getHistoryMessages(message.getConversationType(), mTargetId, "RC:ImgMsg", message
                                    .getMessageId(), 20, RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {
                                @Override
                                public void onSuccess(List<Message> messages) {
                                    if(NullUtil.isNotNull(messages)&&messages.size()>0){
                                        // The earlier batch is reversed before the clicked image
                                        // and the later batch are appended, so pos points at the
                                        // clicked image.
                                        Collections.reverse(messages);
                                        imgList.addAll(messages);
                                    }
                                    imgList.add(message);
                                    final int pos=imgList.size()-1;
                                    RongIMClient.getInstance().getHistoryMessages(message.getConversationType(), mTargetId, "RC:ImgMsg", message
                                            .getMessageId(), 100, RongCommonDefine.GetMessageDirection.BEHIND, new RongIMClient.ResultCallback<List<Message>>() {
                                        @Override
                                        public void onSuccess(List<Message> messages) {
                                            if(NullUtil.isNotNull(messages)&&messages.size()>0){
                                                imgList.addAll(messages);
                                            }
                                            if(imgList.size()>0){
                                                try{
                                                    // Exceptions from opening the viewer show a toast
                                                    // and are reported to Bugly instead of propagating.
                                                    mView.goToAct(imgList,pos);
                                                }catch (Exception e){
                                                    ToastUitl.showLong("数据异常，请稍后再试……");
                                                    CrashReport.postCatchedException(e);
                                                }
                                            }
                                        }

                                        // If either history request fails, no viewer opens.
                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                            // Image clicks count as handled at once, before the history loads.
                            return true;
                        }
                        // The notice inserted by onSend opens the add-friend input. There is no
                        // return here, so the click falls through to the checks below.
                        if(message.getContent() instanceof InformationNotificationMessage&&"addfriend".equals(((InformationNotificationMessage) message.getContent()).getExtra())){
                            mView.showAddNewFriendInput(mTargetId);
                        }
                        if(message.getContent() instanceof TextMessage){
                            // The "reminduser" extra opens the group page when mGroup is
                            // loaded.
                            if(NullUtil.isNotEmpty(((TextMessage) message.getContent()).getExtra())&&((TextMessage) message.getContent()).getExtra().equals("reminduser")&&NullUtil.isNotNull(mGroup)){
                                GroupFindRpActivity.start(mContext,mGroup.getGroupId());
                            }
                            // Every text message click is consumed, whether or not its extra
                            // matched.
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onMessageLinkClick(Context context, String s, Message message) {
                        // Links open in WebDetailActivity, and returning true consumes the click.
                        WebDetailActivity.start(context,s,null,null);
                        return true;
                    }

                    @Override
                    public boolean onMessageLongClick(Context context, View view, Message message) {

                        return false;
                    }

                });
    }

    /**
     * Searches the list for an entry with this user id.
     */
    private boolean checkInfo(String userId) {
        for(MentionUserInfo info:mentionedUserList){
            if(info.userId.equals(userId)){
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs the live UserInfo whose name gets changed with the name it had before, so that name
     * can be written back.
     */
    private class MentionUserInfo{
        public String oldName,userId;
        public UserInfo userInfo;

        public MentionUserInfo(String oldName, String userId, UserInfo userInfo) {
            this.oldName = oldName;
            this.userId = userId;
            this.userInfo = userInfo;
        }
    }

    @Override
    public void setMessageItemLongClickAction(final Context context, final String targetId) {
        // Dropping the previous instances first keeps repeated calls from stacking duplicate
        // actions in the shared list.
        RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().remove(action);
        RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().remove(action1);
        RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().remove(collectAction);
        action = new MessageItemLongClickAction.Builder()
                .title(context.getResources().getString(R.string.im_conversation_recall))
                .showFilter(message -> {
                    MessageContent messageContent = message.getContent();
                    // Recall is offered only on group messages that are neither notifications nor
                    // red packets, were sent by someone else, and only when the current user
                    // manages this group.
                    return message.getConversationType().equals(Conversation.ConversationType.GROUP) && !(messageContent instanceof NotificationMessage) && !(messageContent instanceof JrmfRedPacketMessage)&&!message.getSenderUserId().equals(UserManager.getInstance().getUser().getUserid()) && UserManager.getInstance().isManager(targetId);
                })
                .actionListener((context1, message1) -> {
                    // A message that is already a recall notice is not recalled again.
                    if(message1.getContent() instanceof RecallNotificationMessage){
                        return false;
                    }else {
                        // The sent time is passed as a decimal string. Any response code other
                        // than 200 shows the server's message.
                        mModel.msgRecall(message1.getSenderUserId(),message1.getTargetId(),message1.getUId(),message1.getSentTime()+"")
                                .compose(RxLife.with(this).bindToLifecycle())
                                .subscribe(res->{
                                    if(res.getCode()!=200) mView.showErrorTip(res.getMessage());
                        }, Throwable::printStackTrace);
                    }
                    return true;
                })
                .build();

        action1 = new MessageItemLongClickAction.Builder()
                .title(context.getResources().getString(R.string.im_conversation_relay))
                .showFilter(message -> {
                    MessageContent messageContent = message.getContent();
                    // Relay is offered for plain text and rich-content messages.
                    return messageContent instanceof TextMessage || messageContent instanceof RichContentMessage ;
                })
                .actionListener((context1, message) -> {
                    if (NullUtil.isNotNull(message)) {
                       // Hands the wrapped Message to the view for forwarding.
                       mView.relayMsg(message.getMessage());
                    }
                    return true;
                })
                .build();

        collectAction = new MessageItemLongClickAction.Builder()
                .title(context.getResources().getString(R.string.im_conversation_collect))
                .showFilter(message -> {
                    MessageContent messageContent = message.getContent();
                    return messageContent instanceof TextMessage
                            || messageContent instanceof ImageMessage
                            || messageContent instanceof VoiceMessage;
                })
                .actionListener((context1, message1) -> {
                    // Collect is offered for text, image and voice messages. Its subscription is
                    // tracked by mRxManage, not bound through RxLife. Code 200 counts as success.
                    mRxManage.add(mModel
                            .msgCollect(message1)
                            .subscribe(res->{
                                if(res.getCode()==200) mView.showSuccess("收藏成功");
                                else mView.showErrorTip(res.getMessage());
                            }, Throwable::printStackTrace));

                    return true;
                })
                .build();
        if (NullUtil.isNotNull(RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions())&&RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().size()>2){
            RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().remove(action);
            RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().remove(action1);
        }
        // Managers get recall and relay, everyone else gets relay only, and collect is added for
        // all. Each call first drops the previous instances from the shared list, so onDestroy's
        // removal of the latest ones leaves none behind.
        if(NullUtil.isNotNull(RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions())&& UserManager.getInstance().isManager(targetId)){
            RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().add(action);
            RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().add(action1);
        }else {
            RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().add(action1);
            RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().remove(action);
        }
        // Collect is appended after the recall and relay actions in both branches.
        RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().add(collectAction);
    }

    @Override
    public void updateFriend(AddFriendBean bean) {
        // Records friendship from the bean. onSend recomputes the flag from its own captured
        // userInfo on the next send.
        isFriend=bean.isFriend();
    }

    @Override
    public void addNewFriend(String userId, String content) {

    }

}
