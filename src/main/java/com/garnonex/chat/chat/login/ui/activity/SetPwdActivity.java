package com.garnonex.chat.chat.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelvirex.base.app.AppManager;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.login.contract.LoginContract;
import com.garnonex.chat.chat.login.presenter.LoginImpl;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 设置新密码: reached after ForgetPwdActivity's SMS-code login saved the session. The presenter's
 * connectRongIm sends resetpwd and stores the user; this screen then connects RongIM with the
 * session's token and opens the home screen, as a login does.
 */
public class SetPwdActivity extends CommonActivity<LoginContract.View, LoginImpl> implements LoginContract.View {

    private EditText mPwdEt, mPwd2Et;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetPwdActivity.class));
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_login_set_pwd;
    }

    @Override
    public void initView() {
        super.initView();
        mPwdEt = findViewById(R.id.set_pwd_et);
        mPwd2Et = findViewById(R.id.set_pwd2_et);
        findViewById(R.id.set_pwd_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = mPwdEt.getText().toString().trim();
                if (pwd.length() < 6 || pwd.length() > 16) {
                    showErrorTip(getString(R.string.passwords_invalid));
                } else if (!pwd.equals(mPwd2Et.getText().toString().trim())) {
                    showErrorTip(getString(R.string.passwords_do_not_match));
                } else {
                    mPresenter.connectRongIm(pwd);
                }
            }
        });
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.s1_set_pwd);
    }

    @Override
    public LoginContract.View attachPresenterView() {
        return this;
    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }

    @Override
    public void showSuccessMsg(String msg) {
        showPostToast(msg);
        RongIM.connect(UserCache.getUser().getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                showErrorTip("聊天服务器异常");
            }

            @Override
            public void onSuccess(String userId) {
                AppContext.getInstance().isReconnection(true);
                loginSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                showErrorTip("链接异常，请稍后再试");
            }
        });
    }

    @Override
    public void loginSuccess() {
        MainActivity.start(mContext);
        AppManager.getAppManager().finishActivity(ForgetPwdActivity.class);
        AppManager.getAppManager().finishActivity(LoginActivity.class);
        finish();
    }

    @Override
    public void getUser(RegisterBean result) {

    }
}
