/*
 * Defines the registration screen's MVP roles: the model requests an SMS code and submits a
 * registration, and the presenter reports the results to the view as messages or a success
 * callback.
 */
package com.garnonex.chat.chat.login.contract;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.login.bean.RegisterBean;

import io.reactivex.Observable;

public interface RegisterContract {
    interface Model extends BaseModel {
        Observable<SimpleRes>getCode(String phone, String type);

        Observable<RegisterBean> register(String phone, String code, String s, String nickname);
    }

    interface View extends BaseView {
        void showSuccessMsg(String msg);
        void showForgetMsg(String msg);
        /**
         * RegisterImpl calls this with an empty string once the chat connection succeeds.
         */
        void loginSuccess(String userid);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getCode(String s, String type);

        public abstract void register(String phone, String secode, String password, String nickname);
    }
}
