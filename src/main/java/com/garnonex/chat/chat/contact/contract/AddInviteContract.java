/*
 * Defines the contract for inviting phone-book contacts: the Model reads contacts from a Context
 * and returns a plain List rather than an Observable, and the View receives that list through
 * getInvite.
 */
package com.garnonex.chat.chat.contact.contract;

import android.content.Context;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.chat.contact.bean.AddInviteBean;

import java.util.List;

/**
 * 邀请通讯录联系人
 */
public interface AddInviteContract {

    interface View extends BaseView {
        void getInvite(List<AddInviteBean> bean);
    }

    interface Model extends BaseModel {
        List<AddInviteBean> getContactUser(Context context);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getContactUser();
    }
}
