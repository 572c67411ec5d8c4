/*
 * Defines the contract for listing phone-book contacts matched to registered users. The Model
 * returns RxJava Observables for matching and adding, and both the Presenter's addFriend and the
 * View's sendSuccess take an int tag, so the screen can be told which row a finished request
 * belongs to.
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
 * 通讯录匹配好友列表
 */
public interface ContactListContract {

    interface View extends BaseView {
        void getContact(List<AddFriendBean> bean);
        void sendSuccess(int tag);
    }

    interface Model extends BaseModel {
        Observable<List<AddFriendBean>> match(String phone);
        Observable<SimpleRes> add(String userid, String reamrk);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void matchFriend(String phone);
        public abstract void addFriend(String userid, String reamrk, int tag);
    }
}
