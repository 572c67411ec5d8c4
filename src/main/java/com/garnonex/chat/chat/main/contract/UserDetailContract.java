/*
 * Empty MVP contract for the user detail screen; its model, view and presenter declare no members
 * beyond the base MVP types.
 */
package com.garnonex.chat.chat.main.contract;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;

public interface UserDetailContract {

    interface Model extends BaseModel {

    }

    interface View extends BaseView {

    }

    abstract class Presenter extends BasePresenter<UserDetailContract.View> {

    }
}
