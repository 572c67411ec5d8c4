/*
 * Defines the contract for the screen listing friend applications and group join applications. The
 * Model returns both lists as Observables of AddFriendBean, so the View gets them through separate
 * callbacks, getNewFriend and groupApply.
 */
package com.garnonex.chat.chat.contact.contract;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.main.bean.Friend;

import io.reactivex.Observable;

import java.util.List;

/**
 * 好友及入群申请列表
 */
public interface NewFriendListContract {

    interface View extends BaseView {
        void getNewFriend(List<AddFriendBean> bean);
        void groupApply(List<AddFriendBean> applys);
        void sendSuccess(String targetid);
    }

    interface Model extends BaseModel {
        Observable<List<AddFriendBean>> apply();
        Observable<List<AddFriendBean>> groupApply(String groupid);
        /**
         * accept emits a Friend, not an AddFriendBean, while the View's sendSuccess receives only
         * the target id string.
         */
        Observable<Friend> accept(String targetid);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void applyFriend();
        public abstract void applyGroup(String groupid);
        public abstract void doAaccept(String targetid);

    }
}
