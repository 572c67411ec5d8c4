/*
 * Drives a password reset by phone. The user enters a number and a verification code, requests the
 * code through the shared login presenter with purpose "resetpwd", and submits both to its forget
 * call. Presenter results come back through the view methods: a success message starts the resend
 * counter on the code button, an error shows a toast, and loginSuccess moves on to SetPwdActivity.
 * The counter is created in initData over a view bound by the companion binding class and is
 * cancelled in onDestroy.
 */
package com.garnonex.chat.chat.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvirex.base.utils.FormatUtil;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.contract.LoginContract;
import com.garnonex.chat.chat.login.presenter.LoginImpl;
import com.garnonex.chat.chat.utils.TimeCountUtil;

/**
 * 忘记密码
 *
 */

public class ForgetPwdActivity extends CommonActivity<LoginContract.View,LoginImpl> implements LoginContract.View {

    EditText mForgetPhoneEt;
    EditText mForgetCodeEt;
    TextView mLoginCodeTv;
    private TimeCountUtil mTimeCountUtil;

    public static void start(Context context){
        context.startActivity(new Intent(context, ForgetPwdActivity.class));
    }
    @Override
    public void initData() {
        getToolbar().showback();
        // Needs mLoginCodeTv to be bound before initData runs, since the counter keeps that view.
        mTimeCountUtil = new TimeCountUtil(mLoginCodeTv,59000,1000);
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.login_btn_next:
                // The phone is checked first, so an invalid number with an empty code shows only
                // the phone error.
                if (!FormatUtil.isMobileNO(mForgetPhoneEt.getText().toString())){
                    showErrorTip("请输入正确的手机号");
                    return;
                }
                if (NullUtil.isEmpty(mForgetCodeEt.getText().toString())){
                    showErrorTip("验证码不能空");
                    return;
                }

                mPresenter.forget(mForgetPhoneEt.getText().toString(),mForgetCodeEt.getText().toString());

                break;

            case R.id.login_code_tv:
                if (FormatUtil.isMobileNO(mForgetPhoneEt.getText().toString())){
                    mPresenter.getCode(mForgetPhoneEt.getText().toString(),"resetpwd");
                }else {
                    showErrorTip("请输入正确的手机号");
                }
                break;
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_login_forget;
    }

    @Override
    public LoginContract.View attachPresenterView() {
        return this;
    }

    @Override
    public void getUser(RegisterBean result) {

    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }

    @Override
    public void showSuccessMsg(String msg) {
        showPostToast(msg);
        // The counter starts only once the presenter reports success, not when the code button is
        // tapped.
        mTimeCountUtil.start();
    }

    @Override
    public void loginSuccess() {
        SetPwdActivity.start(this);
    }

    @Override
    protected void onDestroy() {
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        super.onDestroy();
    }
}
