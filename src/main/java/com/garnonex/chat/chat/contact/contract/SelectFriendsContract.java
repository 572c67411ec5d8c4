/*
 * Defines the contract for picking friends or group members, used to add or remove members of a
 * group and to apply a per-member RP ban. The Model fetches the friend list, a group's members or
 * the rplist as Observables, and posts member changes and bans as SimpleRes requests. The View
 * gets the list to show plus separate success callbacks for adding, deleting and banning.
 */
package com.garnonex.chat.chat.contact.contract;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupUser;

import io.reactivex.Observable;

import java.util.List;

/**
 * 选择好友人列表
 */
public interface SelectFriendsContract {

    interface View extends BaseView {
        void getFriends(List<Friend> bean);
        void showFriends(boolean useMember);
        void addGroupSuccess(String targetid);
        void deleteGroupSuccess();

        void rpBanSuccess();
    }

    interface Model extends BaseModel {
        Observable<List<Friend>> friendlist();
        Observable<List<GroupUser>> grouplist(String groupid);
        Observable<List<GroupUser>> rplist(String groupid);
        /**
         * 添加或删除群成员
         * @param isadd
         * @param groupId
         * @param groupUser
         * @return
         */
        Observable<SimpleRes> addGroup(boolean isadd, String groupId, List<Friend> groupUser);
        /**
         * RP禁言个人
         * @param status
         * @param groupId
         * @param groupuserlist
         * @return
         */
        Observable<SimpleRes> rpBan(int status, String groupId, List<Friend> groupuserlist);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * Takes the current group members alongside the flag;
         * SelectFriendsModel.filterSourceDataList can drop those members from the friend list.
         */
        public abstract void getFriendlist(boolean isFriendList, List<GroupUser> groupuserlist);
        public abstract void getGrouplist(String groupId);
        public abstract void getRplist(String groupId);
        public abstract void addGroup(boolean isadd, String groupId, List<Friend> groupuserlist);
        /**
         * setRpBan has no status argument while the Model's rpBan needs one, so the Presenter must
         * supply the status itself.
         */
        public abstract void setRpBan(String groupId, List<Friend> groupuserlist);
    }
}
