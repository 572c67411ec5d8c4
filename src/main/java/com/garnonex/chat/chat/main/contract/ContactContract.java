/*
 * MVP contract for the friend list: the model supplies friends as an Observable, the presenter
 * bound to a View fetches and filters them, and the view gets a success flag and the resulting
 * list.
 */
package com.garnonex.chat.chat.main.contract;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.chat.main.bean.Friend;

import io.reactivex.Observable;

import java.util.List;

public interface ContactContract {

    interface Model extends BaseModel {
        Observable<List<Friend>> friendlist();
    }

    interface View extends BaseView {
        void showFriends(boolean success);

        void getFriends(List<Friend> list);
    }

    abstract class Presenter extends BasePresenter<ContactContract.View> {

        public abstract void getFriendlist();

        /**
         * Takes a friend list and returns a filtered one; the filtering rule belongs to each
         * implementation.
         */
        public abstract List<Friend> getFilterFriendlist(List<Friend> list);
    }
}
