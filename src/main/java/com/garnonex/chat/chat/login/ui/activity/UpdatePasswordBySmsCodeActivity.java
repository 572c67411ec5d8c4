/*
 * Resets a forgotten password using a phone number and an SMS code. getCode validates the phone,
 * starts the send-button countdown and requests a "resetpwd" code. Confirming validates the form
 * and calls codeLogin, which logs in with the phone and code. Only when that response carries a
 * non-empty token does it save the user to UserCache and call resetPsw, so the two requests always
 * run in that order. resetPsw sends the new password hash, updates the cached user and closes the
 * screen, and onDestroy cancels the countdown.
 */
package com.garnonex.chat.chat.login.ui.activity;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.rx.ServerException;
import com.pelvirex.base.utils.EncryptUtils;
import com.pelvirex.base.utils.FormatUtil;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.TimeCountUtil;
import com.garnonex.chat.server.utils.NToast;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordBySmsCodeActivity extends CommonActivity implements View.OnClickListener{

    private EditText phoneEdit, codeEdit, newPasswordEdit, newPassword2Edit;
    private Button mConfirm;
    private String mOldPassword, mNewPassword;
    TextView sendCodeBtn;
    /**
     * Drives the countdown shown on sendCodeBtn; getCode starts it and onDestroy cancels it.
     */
    private TimeCountUtil mTimeCountUtil;

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_update_pswd_by_sms_code;
    }


    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.change_password);
        phoneEdit = findViewById(R.id.im_phone_num);
        codeEdit = findViewById(R.id.im_code_num);
        sendCodeBtn = findViewById(R.id.im_getcode);
        newPasswordEdit = findViewById(R.id.im_new_password);
        newPassword2Edit = findViewById(R.id.im_new_password2);
        mConfirm = findViewById(R.id.im_pswd_confirm);
        mConfirm.setOnClickListener(this);
        // Stays disabled until setConformButtonState sees text in any field.
        mConfirm.setEnabled(false);
        // Built with the white text color and the values 59000 and 1000; it is not started here
        // but on each successful phone check in getCode.
        mTimeCountUtil = new TimeCountUtil(sendCodeBtn, getResources().getColor(R.color.text_color_white), 59000, 1000);

        // Each of the four watchers re-evaluates the confirm button on every change and switches
        // its own field between 12sp when empty and 18sp when it has text.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setConformButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0){
                    phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                }else{
                    phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setConformButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0){
                    codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                }else{
                    codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                }
            }
        });
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setConformButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0){
                    newPasswordEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                }else{
                    newPasswordEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                }
            }
        });
        newPassword2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setConformButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0){
                    newPassword2Edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                }else{
                    newPassword2Edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                }
            }
        });
        // The button only calls getCode, which decides whether the countdown starts.
        sendCodeBtn.setOnClickListener(v -> {
            getCode();
        });
    }
    /**
     * 设置确定按钮状态
     */
    private void setConformButtonState() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String newPwd = newPasswordEdit.getText().toString().trim();
        String newPwd2 = newPassword2Edit.getText().toString().trim();

        // 判断当前输入框是否为空
        if (!TextUtils.isEmpty(phone)
                || !TextUtils.isEmpty(code)
                || !TextUtils.isEmpty(newPwd)
                || !TextUtils.isEmpty(newPwd2)) {
            mConfirm.setEnabled(true);
        } else {
            mConfirm.setEnabled(false);
        }
    }
    @Override
    public void onClick(View v) {
        String newPwd = newPasswordEdit.getText().toString().trim();
        String newPwd2 = newPassword2Edit.getText().toString().trim();


        // Check phone number format
        if (!FormatUtil.isMobileNO(phoneEdit.getText().toString())) {
            showErrorToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            NToast.shortToast(mContext,"请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            NToast.shortToast(mContext, R.string.new_password_not_null);
            return;
        }
        // Example: "abcde" (5) is rejected, "abcdef" (6) passes, and anything over 16 characters
        // is rejected.
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            NToast.shortToast(mContext, R.string.passwords_invalid);
            return;
        }
        // Check password2 is null
        if (TextUtils.isEmpty(newPwd2)) {
            NToast.shortToast(mContext, R.string.confirm_password_not_null);
            return;
        }

        // Check password equals other value
        if (!newPwd.equals(newPwd2)) {
            NToast.shortToast(mContext, R.string.passwords_do_not_match);
            return;
        }

        // The new password is not sent here; resetPsw reads it from the field again after the
        // login succeeds.
        codeLogin(phoneEdit.getText().toString().trim(),codeEdit.getText().toString().trim());
    }
    /**
     * 获取验证码
     */
    private void getCode() {
        if (!FormatUtil.isMobileNO(phoneEdit.getText().toString())) {
            showErrorToast("请输入正确的手机号");
            return;
        }
        mTimeCountUtil.start();
        // Built from a plain HashMap rather than Api.createMap, so only the keys put here, plus
        // sign, are sent.
        Map<String, Object> maps = new HashMap<>();
        maps.put("appver", "2.3.1");
        maps.put("sysver", "android," + Build.VERSION.RELEASE);
        maps.put("action", "getcode");
        maps.put("phone", phoneEdit.getText().toString());
        maps.put("type", "resetpwd");
        // Put last so the sign is computed from the other five entries.
        maps.put("sign", MapUtils.getSign(maps));
        // The request runs on the io scheduler and results are delivered on the main thread, where
        // the toasts are shown.
        Observable<SimpleRes> execute = Api.getDefault().getCode(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        getRxManager().add(execute.subscribeWith(new BaseSubscriber<SimpleRes>() {
            @Override
            protected void _onNext(SimpleRes simpleRes) {
                // Code 200 means success and shows the server's message. Any other code is passed
                // to the subscriber's onError as a ServerException carrying the message and code,
                // and is also shown as an error toast.
                if (simpleRes.getCode() == 200) {
                    showShortToast(simpleRes.getMessage());
                } else {
                    onError(new ServerException(simpleRes.getMessage(), simpleRes.getCode()));
                    showErrorToast(simpleRes.getMessage());
                }
            }
        })
        );
    }
    /**
     * 验证码登录
     */
    private void codeLogin(final String phone, String code) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("action", "login");
        maps.put("appver", "2.3.1");
        maps.put("sysver", "android," + Build.VERSION.RELEASE);
        maps.put("phone", phone);
        maps.put("smscode", code);
        maps.put("sign", MapUtils.getSign(maps));
        Observable observable = Api.getDefault().register(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxHelper.handleResults());

        // The raw Observable makes subscribeWith return Object, so the result is cast to
        // Disposable before being added to the RxManager.
        getRxManager().add((Disposable) observable.subscribeWith(new BaseSubscriber<RegisterBean>() {

            @Override
            protected void _onNext(RegisterBean registerResponse) {
                // With an empty token nothing more happens: no cache save, no reset and no
                // message.
                if (NullUtil.isNotEmpty(registerResponse.getToken())) {
                    //保存登录信息
                    UserCache.saveCache(registerResponse);
                    //重置密码
                    resetPsw();
                }
            }
        }));
    }
    /**
     * 重置密码
     */
    private void resetPsw() {
        String newPsw = newPasswordEdit.getText().toString().trim();
        String newPsw_md5 = EncryptUtils.encryptMD5ToString(newPsw);
        // Unlike the code and login requests, this one starts from the map Api.createMap returns.
        Map<String, Object> maps = Api.createMap();
        maps.put("action", "resetpwd");
        maps.put("password", newPsw_md5);
        maps.put("appver", "2.3.1");
        maps.put("sysver", "android," + Build.VERSION.RELEASE);
        maps.put("sign", MapUtils.getSign(maps));
        Observable<RegisterBean> observable = Api.getDefault().register(maps)
                .compose(RxHelper.handleResults());

        getRxManager().add(observable.subscribeWith(new BaseSubscriber<RegisterBean>() {
            @Override
            protected void _onNext(RegisterBean registerBean) {
                // On success the cached user's password hash is replaced and saved, a toast is
                // shown, 1 is posted under "NAME", and the screen finishes, as in
                // UpdatePasswordActivity.
                RegisterBean user = UserCache.getUser();

                user.setPassword(EncryptUtils.encryptMD5ToString(newPsw));
                UserCache.saveCache(user);
                showLongToast("密码修改成功");
                getRxManager().post("NAME", 1);
                finish();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity is torn down; the null check covers destruction
        // before initData has created it.
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        super.onDestroy();
    }

}
