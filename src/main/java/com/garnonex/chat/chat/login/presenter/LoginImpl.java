/*
 * Presenter for the login screen that validates input, calls LoginModel and turns a successful
 * response into a cached session. A login response with a non-empty token is cached and the chat
 * client is connected on the UI thread. On connection, updataInfo pushes the profile to the chat
 * client, JrmfRpClient and local storage before the main screen opens. forget logs in by SMS code,
 * connectRongIm sends a password reset, and getCode requests a verification code; each
 * subscription is bound to the presenter's lifecycle through RxLife.
 */
package com.garnonex.chat.chat.login.presenter;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.net.Uri;

import com.dhh.rxlife2.RxLife;
import com.pelvirex.base.rx.ServerException;
import com.pelvirex.base.utils.EncryptUtils;
import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NullUtil;
import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.garnonex.chat.App;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.login.contract.LoginContract;
import com.garnonex.chat.chat.login.model.LoginModel;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.utils.io.UITask;
import com.garnonex.chat.utils.LiveDataBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class LoginImpl extends LoginContract.Presenter {
    /**
     * Created in onStart, so every request method requires onStart to have run first.
     */
    private LoginModel mModel;
    /**
     * Ensures the joinPrivacy observer is registered once per presenter, however many login
     * attempts are made.
     */
    private boolean mPrivacyObserved;

    @Override
    public void onStart() {
        mModel = new LoginModel();
    }

    @Override
    public void getCode(String phone,String type) {

        mModel.getCode(phone, type).compose(RxLife.with(this).<SimpleRes>bindToLifecycle())
                .subscribeWith(new BaseSubscriber<SimpleRes>() {
            @Override
            protected void _onNext(SimpleRes res) {
                // The code request's response is not filtered by handleResults, so any code other
                // than 200 is routed to the subscriber's error path with the server message.
                if (res.getCode() != 200) {
                    onError(new ServerException(res.getMessage(), res.getCode()));
                } else {
                    mView.showSuccessMsg(res.getMessage());
                }
            }
        });


    }

    @Override
    public void doLogin(final String phone,
                        String s,boolean isLoginByPwd) {
        // An empty phone or secret stops here with a tip and no request; the privacy observer
        // below is then not registered either.
        if (NullUtil.isEmpty(phone)) {
            mView.showErrorTip("手机号不能为空");
            return;
        }


        if (NullUtil.isEmpty(s)) {
            mView.showErrorTip("密码不能为空");
            return;
        }

        // Example: password login with abc123 sends its MD5 string, while SMS login sends the code
        // unchanged; the same value is later stored as the cached password.
        final String finalTemp = isLoginByPwd ? EncryptUtils.encryptMD5ToString(s) : s;
        mModel.login(phone, finalTemp,isLoginByPwd).
                compose(RxLife.with(this).<RegisterBean>bindToLifecycle())
                .subscribeWith(
                        new BaseSubscriber<RegisterBean>() {

                            @Override
                            protected void _onNext(final RegisterBean result) {
                                // The view gets the response even when the token is empty; only a
                                // non-empty token continues to caching and connecting.
                                mView.getUser(result);
                                if(NullUtil.isNotEmpty(result.getToken())){

                                    // Clears the friend data held by UserManager before the new
                                    // user is cached.
                                    UserManager.getInstance().clearFriend();
                                    result.setPhone(phone);
                                    result.setPassword(finalTemp);
                                    UserCache.init(result);

                                    // Connects only in the main process, whose name equals the
                                    // package name; in any other process the user is cached, but
                                    // no connection or navigation happens.
                                    if (App.getAppContext().getApplicationInfo().packageName
                                            .equals(App.getCurProcessName(App.getAppContext()))) {
                                        /**
                                         * 建立与融云服务器的连接
                                         */
                                        RxHelper.doOnUiThread(new UITask<Void>() {
                                            @Override
                                            public void doOnUIThread() {
                                                RongIM.connect(result.getToken(), new RongIMClient.ConnectCallback() {
                                                    /**
                                                     * Token 错误
                                                     */
                                                    @Override
                                                    public void onTokenIncorrect() {
                                                        mView.showErrorTip("聊天服务器异常");
                                                    }

                                                    /**
                                                     * 连接融云成功
                                                     * @param userId 当前用户 id
                                                     */
                                                    @Override
                                                    public void onSuccess(String userId) {
                                                        // Profile sync runs before navigating, then the main
                                                        // screen opens and this screen closes; mContext must
                                                        // be an Activity for the cast.
                                                        updataInfo(result);
                                                        AppContext.getInstance().isReconnection(true);
                                                        MainActivity.start(mContext);
                                                        ((Activity)mContext).finish();
                                                    }

                                                    /**
                                                     * 连接融云失败
                                                     * @param errorCode 错误码
                                                     */
                                                    @Override
                                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                                        mView.showErrorTip("链接异常，请稍后再试");
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            }
                        });
        if (!mPrivacyObserved) {
        mPrivacyObserved = true;
        // Registered with the presenter as lifecycle owner; each joinPrivacy event re-sends the
        // user stored by SPUtil to JrmfRpClient, and failures from that call are ignored.
        LiveDataBus.get().with("joinPrivacy", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                JrmfRpClient.updateUserInfo(SPUtil.getUser().getUserid(), SPUtil.getUser().getThirdtoken(),
                        SPUtil.getUser().getNickname(), SPUtil.getUser().getFaceurl(), new OkHttpModelCallBack<BaseModel>() {

                    @Override
                    public void onSuccess(BaseModel model) {
                        L.d(model.respmsg);
                    }

                    @Override
                    public void onFail(String failMsg) {


                    }
                });
            }
        });
        }
    }


    @Override
    public void forget( String phone, String code) {
        // Logs in with the SMS code unhashed; a token in the response saves the cache and reports
        // success, without connecting to chat.
        mModel.login(phone, code, false).
                compose(RxLife.with(this).<RegisterBean>bindToLifecycle()).subscribeWith(new BaseSubscriber<RegisterBean>() {
            @Override
            protected void _onNext(RegisterBean bean) {
                mView.getUser(bean);
                if(NullUtil.isNotEmpty(bean.getToken())){
                    UserCache.saveCache(bean);
                    mView.loginSuccess();
                }

            }


        });
    }

    @Override
    public void connectRongIm(String password) {
        // The hash is sent as the new password via the model's resetpwd request and is also stored
        // in the returned record.
        String temp = EncryptUtils.encryptMD5ToString(password);
        mModel.forget(temp).
                compose(RxLife.with(this).<RegisterBean>bindToLifecycle()).subscribeWith(new BaseSubscriber<RegisterBean>() {
            @Override
            protected void _onNext(RegisterBean bean) {

                bean.setPassword(temp);
                // The saved record takes its token from the currently cached user instead of from
                // the response.
                bean.setToken(UserCache.getUser().getToken());
                updataInfo(bean);

                mView.showSuccessMsg("修改成功");
            }

        });
    }

    /**
     * Pushes the profile everywhere it is kept. It sets the chat client's current user and
     * attaches it to outgoing messages, updates JrmfRpClient with the cached user's third-party
     * token, refreshes the chat user cache, and saves the record in UserManager and SPUtil, with
     * the record's own thirdtoken stored under jrmftoken.
     */
    private void updataInfo(RegisterBean bean) {
        UserInfo info = new UserInfo(bean.getUserid(), bean.getNickname(), Uri.parse(bean.getFaceurl()));
        RongIM.getInstance().setCurrentUserInfo(info);
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        JrmfRpClient.updateUserInfo(info.getUserId(), UserCache.getUser().getThirdtoken(), info.getName(), bean.getFaceurl(), new OkHttpModelCallBack<BaseModel>() {

            @Override
            public void onSuccess(BaseModel model) {
                L.d(model.respmsg);
            }

            @Override
            public void onFail(String failMsg) {


            }
        });
        RongIM.getInstance().refreshUserInfoCache(info);
        UserManager.getInstance().saveUser(bean);
        SPUtil.setValue(mContext,"jrmftoken", bean.getThirdtoken());
        SPUtil.saveUser(bean);
    }



}
