/*
 * Signs a user in with a phone number and either a password or a one-time code. Two input panels,
 * one for the password and one for the code, are inflated once in initData and swapped inside one
 * FrameLayout, with mIsPwdLogin recording which one is showing. The sign-in button reads whichever
 * field that flag points to and passes the flag to the presenter's doLogin. Code requests use
 * purpose "login", and a success message from the presenter starts the resend counter. On
 * loginSuccess it opens MainActivity and finishes, and it also links to the forgot-password and
 * registration screens.
 */
package com.garnonex.chat.chat.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvirex.base.utils.FormatUtil;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.contract.LoginContract;
import com.garnonex.chat.chat.login.presenter.LoginImpl;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.utils.TimeCountUtil;

public class LoginActivity extends CommonActivity<LoginContract.View, LoginImpl> implements LoginContract.View {

    EditText mLoginPhoneEt;
    TextView mLoginBtnChange;
    Button mLoginBtnSignup;
    FrameLayout mFrameLayout;
    TextView mLoginForgetTv;
    private EditText mCodeEt,mPwdEt;
    private TextView mCodeTv,mShowPwdTv;
    private TimeCountUtil mTimeCountUtil;
    /**
     * Starts false; each tap on the eye icon flips it after applying the matching state.
     */
    private boolean mbDisplayFlg = false;
    private View mCodeView,mPwdView;
    /**
     * True while the password panel is in the frame; the screen opens on the password panel.
     */
    private boolean mIsPwdLogin = true;

    public static void start(Context context){
        context.startActivity(new Intent(context,LoginActivity.class));
    }

    @Override
    public void initData() {
        getToolbar().showback();
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // Inflated without a parent so the panel can be attached to and detached from the frame
        // later; because both panels are reused, typed text survives a switch.
        mCodeView = layoutInflater.inflate(R.layout.im_item_login_code,null);
        mCodeEt = mCodeView.findViewById(R.id.login_code_et);
        mCodeTv = mCodeView.findViewById(R.id.login_code_tv);
        // Uses the same counter values as the reset screen and is cancelled in onDestroy.
        mTimeCountUtil = new TimeCountUtil(mCodeTv,59000,1000);
        mCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FormatUtil.isMobileNO(mLoginPhoneEt.getText().toString())) {
                    mPresenter.getCode(mLoginPhoneEt.getText().toString(), "login");
                } else {
                    showErrorTip("请输入正确的手机号");
                }


            }
        });


        mPwdView = layoutInflater.inflate(R.layout.im_item_login_pwd,null);
        mPwdEt = mPwdView.findViewById(R.id.login_password_et);
        mShowPwdTv = mPwdView.findViewById(R.id.login_show_password_tv);

        mShowPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the flag false the field is masked and the hide icon is shown; with it true
                // the text is shown plainly with the show icon.
                if (!mbDisplayFlg) {
                    mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Drawable drawable= getResources().getDrawable(R.drawable.im_hide_pwd);
                    // setCompoundDrawables draws using the drawable's bounds, so they must be set
                    // or the icon would have zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mShowPwdTv.setCompoundDrawables(null, null, drawable, null);
                } else {
                    mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Drawable drawable= getResources().getDrawable(R.drawable.im_show_pwd);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mShowPwdTv.setCompoundDrawables(null, null, drawable, null);

                }
                if (mPwdEt.getText() != null){
                    // Changing the transformation method can move the cursor; this puts it back at
                    // the end of the text.
                    Selection.setSelection(mPwdEt.getText(), mPwdEt.getText().length());
                }
                mbDisplayFlg = !mbDisplayFlg;
                mShowPwdTv.postInvalidate();
            }
        });
        // Only the password panel is attached at start, matching mIsPwdLogin being true.
        mFrameLayout.addView(mPwdView);

    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }

    public void onClick(View v){
        switch (v.getId()){

            case R.id.login_btn_signup:

                String pwd;
                // In code mode the code field's text is sent in the password slot, and the flag
                // tells the presenter which one it is.
                if (mIsPwdLogin){
                    pwd = mPwdEt.getText().toString();
                }else {
                    pwd = mCodeEt.getText().toString();
                }

                if (NullUtil.isEmpty(pwd)){
                    showErrorToast("请先输入验证码或者密码");
                    return;
                }

                mPresenter.doLogin(mLoginPhoneEt.getText().toString(),pwd,mIsPwdLogin);


                break;

            case R.id.login_forget_tv:
                ForgetPwdActivity.start(this);
                break;

            case R.id.login_register_tv:
                RegisterActivity.start(this);
                break;

            case R.id.login_btn_change:
                if (mIsPwdLogin){
                    // The frame is emptied before adding, because a view that already has a parent
                    // cannot be added again.
                    mFrameLayout.removeAllViews();
                    mFrameLayout.addView(mCodeView);
                    mLoginBtnChange.setText(getResources().getString(R.string.im_login_pwd));

                }else {
                    mFrameLayout.removeAllViews();
                    mFrameLayout.addView(mPwdView);
                    mLoginBtnChange.setText(getResources().getString(R.string.im_login_change));

                }

                // Flipped after the views change, so the flag always names the panel now showing.
                mIsPwdLogin = !mIsPwdLogin;

                break;
        }
    }


    @Override
    public void showSuccessMsg(String msg) {
        showPostToast(msg);
        mTimeCountUtil.start();
    }

    @Override
    public void loginSuccess() {
        MainActivity.start(mContext);
        // finish removes the login screen so pressing back from the main screen does not return
        // here.
        finish();

    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_login_login;
    }

    @Override
    public LoginContract.View attachPresenterView() {
        return this;
    }

    @Override
    public void getUser(RegisterBean result) {

    }

    @Override
    protected void onDestroy() {
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        super.onDestroy();
    }
}
