/*
 * Defines the login screen's MVP roles: the model issues SMS-code, login, token and password-reset
 * requests as observables, the presenter drives them from user input, and the view receives
 * messages, the fetched user record and a success signal.
 */
package com.garnonex.chat.chat.login.contract;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.login.bean.RegisterBean;

import io.reactivex.Observable;

public interface LoginContract {
    interface Model extends BaseModel {
        Observable<SimpleRes>getCode(String phone, String type);

        /**
         * LoginModel sends the second argument as password when the flag is true, and otherwise as
         * an SMS code.
         */
        Observable<RegisterBean> login(String phone, String code,boolean isLogin);

        Observable<RegisterBean> getToken(String userId, String sessionid);

        Observable<RegisterBean> forget(String tempMD5);
    }

    interface View extends BaseView {
        void showSuccessMsg(String msg);

        void loginSuccess();
        void getUser(RegisterBean result);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getCode(String s, String type);

        public abstract void doLogin(String s, String s1, boolean isLoginByPwd);

        public abstract void forget( String phone, String code);

        public abstract void connectRongIm(String s);
    }
}
