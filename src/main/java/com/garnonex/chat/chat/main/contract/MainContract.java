/*
 * MVP contract for the main screen: the model returns the friend list and the group list as
 * Observables, the presenter exposes one call to load each, and the view adds nothing to BaseView.
 */
package com.garnonex.chat.chat.main.contract;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupBean;

import io.reactivex.Observable;

import java.util.List;

public interface MainContract {

    interface Model extends BaseModel {
        Observable<List<Friend>> contractList();
        Observable<List<GroupBean>> groupList();
    }

    interface View extends BaseView {

    }

    abstract class Presenter extends BasePresenter<MainContract.View> {
        public abstract void Cachedata();
        public abstract void getGroup();
    }
}
