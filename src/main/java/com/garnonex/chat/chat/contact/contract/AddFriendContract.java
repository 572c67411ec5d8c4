/*
 * Defines the contract for the add-friend screen: the Presenter exposes phone matching, text
 * search and friend requests, the Model returns each of these as an RxJava Observable, and the
 * View receives a found user through getFriend and a finished request through sendSuccess.
 */
package com.garnonex.chat.chat.contact.contract;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * 添加好友
 */
public interface AddFriendContract {

    interface View extends BaseView {
        void getFriend(AddFriendBean friendBean);
        void sendSuccess();
    }

    interface Model extends BaseModel {
        /**
         * match yields a list of users, while search yields a single user.
         */
        Observable<List<AddFriendBean>> match(String phone);
        Observable<AddFriendBean> search(String content);
        Observable<SimpleRes> add(String userid, String remark);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void matchFriend(String phone);
        public abstract void search(String content);
        public abstract void addFriend(String userid, String reamrk);
    }
}
