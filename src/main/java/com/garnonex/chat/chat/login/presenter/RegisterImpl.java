/*
 * Presenter for the registration screen that sends a code request or a registration through
 * RegisterModel and tracks each subscription in mRxManage. A registration response with a
 * non-empty token is completed locally, cached, and then used to connect the chat client. The
 * connection result is reported to the view or turned into a subscriber error.
 */
package com.garnonex.chat.chat.login.presenter;

import android.net.Uri;

import com.pelvirex.base.rx.ServerException;
import com.pelvirex.base.utils.EncryptUtils;
import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.login.contract.RegisterContract;
import com.garnonex.chat.chat.login.model.RegisterModel;
import com.garnonex.chat.chat.utils.SPUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RegisterImpl extends RegisterContract.Presenter {
    private RegisterModel mModel;

    @Override
    public void onStart() {
        mModel = new RegisterModel();
    }

    @Override
    public void getCode(String phone,String type) {

        mRxManage.add(mModel.getCode( phone, type)
                .subscribeWith(new BaseSubscriber<SimpleRes>() {
                    @Override
                    protected void _onNext(SimpleRes res) {
                        // As in LoginImpl, a code other than 200 becomes a ServerException on the
                        // subscriber's error path.
                        if (res.getCode() != 200) {
                            onError(new ServerException(res.getMessage(), res.getCode()));
                        } else {
                            mView.showSuccessMsg(res.getMessage());
                        }
                    }
                }));
    }

    @Override
    public void register(final String phone, String secode, final String password, String nickname) {
        // The plain password goes to the model, which hashes it for the request.
        mRxManage.add(mModel.register(phone,secode,password,nickname).subscribeWith(new BaseSubscriber<RegisterBean>() {

            @Override
            protected void _onNext(RegisterBean result) {
                // An empty token ends here silently: nothing is cached and the view gets no
                // callback.
                if(NullUtil.isNotEmpty(result.getToken())){
                    result.setPhone(phone);
                    // Hashing the same plain password as RegisterModel keeps the cached password
                    // equal to the one sent.
                    result.setPassword(EncryptUtils.encryptMD5ToString(password));
                    SPUtil.setValue(mContext,"jrmftoken", result.getThirdtoken());
                    UserCache.saveCache(result);
                    // Captured because inside the callback, onError would resolve to the
                    // callback's own method rather than this subscriber's.
                    final BaseSubscriber<RegisterBean> subscriber = this;

                    // Connects without the UI-thread hop or the main-process check used by
                    // LoginImpl.
                    RongIM.connect(result.getToken(), new RongIMClient.ConnectCallback() {

                        /**
                         * Token 错误
                         */
                        @Override
                        public void onTokenIncorrect() {
                        }

                        /**
                         * 连接融云成功
                         * @param userId 当前 token 对应的用户 id
                         */
                        @Override
                        public void onSuccess(String userId) {


                            L.e(userId + "......." + UserCache.getUser().getUserid());


                            // Uses the user id reported by the connection, with the nickname and
                            // face URL from the registration response.
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId + "", result.getNickname(), Uri.parse(result.getFaceurl())));



                            AppContext.getInstance().isReconnection(true);

                            RongIM.getInstance().setMessageAttachedUserInfo(true);

                            mView.loginSuccess("");
                        }

                        /**
                         * 连接融云失败
                         * @param errorCode 错误码
                         */
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            L.e("onError errorcode:" + errorCode.getValue());
                            // A failed connection is delivered to the registration subscriber as a
                            // ServerException carrying the chat error code and message.
                            subscriber.onError(new ServerException(errorCode.getMessage(), errorCode.getValue()));
                        }
                    });
                }

            }
        }));
    }
}
