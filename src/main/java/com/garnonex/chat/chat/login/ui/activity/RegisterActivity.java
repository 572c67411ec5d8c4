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
import com.garnonex.chat.chat.login.contract.RegisterContract;
import com.garnonex.chat.chat.login.presenter.RegisterImpl;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.utils.TimeCountUtil;

/**
 * 注册: phone, SMS code (type "register"), nickname and password; the presenter registers, connects
 * RongIM and calls loginSuccess, which opens the home screen.
 */
public class RegisterActivity extends CommonActivity<RegisterContract.View, RegisterImpl> implements RegisterContract.View, View.OnClickListener {

    private EditText mPhoneEt, mCodeEt, mNicknameEt, mPwdEt;
    private TextView mCodeTv;
    private TimeCountUtil mTimeCountUtil;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_login_register;
    }

    @Override
    public void initView() {
        super.initView();
        mPhoneEt = findViewById(R.id.register_phone_et);
        mCodeEt = findViewById(R.id.register_code_et);
        mCodeTv = findViewById(R.id.register_code_tv);
        mNicknameEt = findViewById(R.id.register_nickname_et);
        mPwdEt = findViewById(R.id.register_password_et);
        mCodeTv.setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.login_movie_register);
        mTimeCountUtil = new TimeCountUtil(mCodeTv, 59000, 1000);
    }

    @Override
    public void onClick(View v) {
        String phone = mPhoneEt.getText().toString().trim();
        if (!FormatUtil.isMobileNO(phone)) {
            showErrorTip("请输入正确的手机号");
            return;
        }
        if (v.getId() == R.id.register_code_tv) {
            mPresenter.getCode(phone, "register");
            return;
        }
        String code = mCodeEt.getText().toString().trim();
        String nickname = mNicknameEt.getText().toString().trim();
        String pwd = mPwdEt.getText().toString().trim();
        if (NullUtil.isEmpty(code)) {
            showErrorTip("验证码不能空");
        } else if (NullUtil.isEmpty(nickname)) {
            showErrorTip("昵称不能为空");
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            showErrorTip(getString(R.string.passwords_invalid));
        } else {
            mPresenter.register(phone, code, pwd, nickname);
        }
    }

    @Override
    public RegisterContract.View attachPresenterView() {
        return this;
    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }

    @Override
    public void showSuccessMsg(String msg) {
        showPostToast(msg);
        mTimeCountUtil.start();
    }

    @Override
    public void showForgetMsg(String msg) {
        showPostToast(msg);
    }

    @Override
    public void loginSuccess(String userid) {
        MainActivity.start(mContext);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        super.onDestroy();
    }
}
