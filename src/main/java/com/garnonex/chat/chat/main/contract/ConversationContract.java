/*
 * MVP contract for a chat conversation screen built on the Rong IM library types. The model
 * exposes group details, group members, user info, message recall, friend requests and message
 * collection as RxJava Observables. The presenter drives these calls and registers conversation
 * click, message send and long-press handlers. Results and failures reach the view through its
 * callbacks, with getDataError as the error path.
 */
package com.garnonex.chat.chat.main.contract;

import android.content.Context;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;

import io.reactivex.Observable;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public interface ConversationContract {

    interface Model extends BaseModel {
        /**
         * The flag's meaning is set by the implementation; ConversationModel treats true as
         * network only and false as cached result first, then network.
         */
        Observable<GroupBean> groupDetail(String targetId, boolean cache);
        Observable<List<GroupUser>> groupList(String targetId);
        Observable<AddFriendBean> userInfo(String targetId);
        /**
         * All four values are strings, including the send time, so callers convert numeric ids and
         * timestamps before calling.
         */
        Observable<SimpleRes> msgRecall(String fromuserid,String targetId,String messageUid,String senttime);
        Observable<SimpleRes> addNewFriend(String userId, String remarks);
        Observable<SimpleRes> msgCollect(UIMessage message);
    }

    interface View extends BaseView {
        void showGroupDetail(GroupBean groupInfo);
        void getDataError();
        void showUserInfo(AddFriendBean friendInfo);
        void showGroupList(List<GroupUser> groupUserInfoList);
        /**
         * Gives the view a message list and an index into it, so position must lie within
         * messageList's bounds.
         */
        void goToAct(List<Message> messageList, int position);
        void relayMsg(Message message);
        void showAddNewFriendInput(String userid);
        void showAddNewFriendResult(String friendid);
        void showSuccess(String success);

    }

    abstract class Presenter extends BasePresenter<ConversationContract.View> {

        public abstract void getGroupDetail(String pagetype, boolean cache);

        public abstract void getUserInfo(String userTargetId);

        public abstract void getGroupList(String targetId);

        /**
         * The conversation type and target id let the handler tell group chats from private ones;
         * the group details are passed alongside.
         */
        public abstract void setConversationClickListener(Conversation.ConversationType conversationType, String targetId,GroupBean group);
        public abstract void setSendMessageLinster(Conversation.ConversationType conversationType, String targetId,AddFriendBean friendInfo);

        public abstract void addNewFriend(String userId, String remarks);
        public abstract void setMessageItemLongClickAction(final Context context, final String targets);
        public abstract void updateFriend(AddFriendBean bean);
    }
}
