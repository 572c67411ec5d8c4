/*
 * Defines the contract for creating a group: the Presenter and Model both take a group name and a
 * member string, the Model returns the created group as an Observable of GroupBean, and the View
 * has getGroup and sendSuccess callbacks.
 */
package com.garnonex.chat.chat.contact.contract;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.chat.main.bean.GroupBean;

import io.reactivex.Observable;

/**
 * 创建群组
 */
public interface CreateGroupContract {

    interface View extends BaseView {
        void getGroup(GroupBean bean);
        void sendSuccess();
    }

    interface Model extends BaseModel {
        Observable<GroupBean> createGroup(String groupname, String member);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void createGroup(String groupname, String member);
    }
}
