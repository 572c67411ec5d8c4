/*
 * Lets a logged-in user change their password by typing the old one and the new one twice.
 * initData wires the views: a toggle masks or reveals all three fields together, each field's
 * watcher re-evaluates the confirm button and resizes its own text, and a link hands off to
 * UpdatePasswordBySmsCodeActivity. onClick validates locally and checks the old password against
 * the stored user's hash. It then posts a "setpwd" request, and on success rewrites the cached
 * user's password hash, posts a "NAME" event and closes.
 */
package com.garnonex.chat.chat.login.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.EncryptUtils;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.server.utils.NToast;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;

import java.util.Map;

public class UpdatePasswordActivity extends CommonActivity implements View.OnClickListener{

    private EditText oldPasswordEdit, newPasswordEdit, newPassword2Edit;
    private Button mConfirm;
    private TextView mShowPwdTv;
    private String mOldPassword, mNewPassword;
    private boolean mbDisplayFlg = false;

    @Override
    public BaseView attachPresenterView() {
        // Returns no presenter view; the shown requests go straight through Api.
        return null;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_update_pswd;
    }


    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.change_password);
        oldPasswordEdit = findViewById(R.id.im_old_password);
        newPasswordEdit = findViewById(R.id.im_new_password);
        newPassword2Edit = findViewById(R.id.im_new_password2);
        mConfirm = findViewById(R.id.im_pswd_confirm);
        mShowPwdTv = findViewById(R.id.im_show_password_tv);
        mConfirm.setOnClickListener(this);
        // Starts disabled; setConformButtonState turns it on once any field has text.
        mConfirm.setEnabled(false);
        mShowPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields always change together, so they can never show a mix of masked
                // and plain text.
                if(!mbDisplayFlg){
                    oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPassword2Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Drawable dra = getResources().getDrawable(R.drawable.im_hide_pwd);
                    // / 这一步必须要做,否则不会显示.
                    dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                    mShowPwdTv.setCompoundDrawables(null,null,dra,null);
                }else{
                    // HideReturnsTransformationMethod shows the characters as typed, the reverse
                    // of the masking applied in the other branch.
                    oldPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPassword2Edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                    Drawable dra = getResources().getDrawable(R.drawable.im_show_pwd);
                    // / 这一步必须要做,否则不会显示.
                    dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                    mShowPwdTv.setCompoundDrawables(null,null,dra,null);
                }
                // 光标停留到最后
                if(oldPasswordEdit.getText()!=null){
                    Selection.setSelection(oldPasswordEdit.getText(), oldPasswordEdit.getText().length());
                }
                if(newPasswordEdit.getText()!=null){
                    Selection.setSelection(newPasswordEdit.getText(), newPasswordEdit.getText().length());
                }
                if(newPassword2Edit.getText()!=null){
                    Selection.setSelection(newPassword2Edit.getText(), newPassword2Edit.getText().length());
                }
                // The flag flips only after the fields and the icon are updated, so the next tap
                // takes the other branch.
                mbDisplayFlg = !mbDisplayFlg;
                // Requests a redraw of the toggle so the new right-hand drawable is shown.
                mShowPwdTv.postInvalidate();
            }
        });
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setConformButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text grows to 18sp once the field has content and drops to 12sp when it is
                // emptied. The watchers on the two new-password fields repeat this for their own
                // field.
                if(editable.length()>0){
                    oldPasswordEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                }else{
                    oldPasswordEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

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
        // Finishing here takes this screen off the back stack, so leaving the SMS screen does not
        // return to it.
        findViewById(R.id.im_pswd_forget).setOnClickListener(v -> {
            startActivity(new Intent(this, UpdatePasswordBySmsCodeActivity.class));
            finish();
        });
    }
    /**
     * 设置确定按钮状态
     */
    private void setConformButtonState() {
        String oldPwd = oldPasswordEdit.getText().toString().trim();
        String newPwd = newPasswordEdit.getText().toString().trim();
        String newPwd2 = newPassword2Edit.getText().toString().trim();

        // 判断当前输入框是否为空
        if (!TextUtils.isEmpty(oldPwd)
                || !TextUtils.isEmpty(newPwd)
                || !TextUtils.isEmpty(newPwd2)) {
            mConfirm.setEnabled(true);
        } else {
            mConfirm.setEnabled(false);
        }
    }
    @Override
    public void onClick(View v) {
        // Every input is trimmed first, so "  abc  " counts as "abc". Checks stop at the first
        // failure, each with its own toast: old empty, new empty, new length, confirm empty, old
        // password wrong, new entries differ.
        String oldPwd = oldPasswordEdit.getText().toString().trim();
        String newPwd = newPasswordEdit.getText().toString().trim();
        String newPwd2 = newPassword2Edit.getText().toString().trim();
        String oldPwd2 = UserManager.getInstance().getUser().getPassword();


        // Check password is null
        if (TextUtils.isEmpty(oldPwd)) {
            NToast.shortToast(mContext, R.string.original_password);
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            NToast.shortToast(mContext, R.string.new_password_not_null);
            return;
        }
        // The trimmed length must be 6 to 16 inclusive: "12345" (5) is rejected, a 16-character
        // password passes, and 17 characters are rejected.
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            NToast.shortToast(mContext, R.string.passwords_invalid);
            return;
        }
        // Check password2 is null
        if (TextUtils.isEmpty(newPwd2)) {
            NToast.shortToast(mContext, R.string.confirm_password_not_null);
            return;
        }
        // This runs before the match check, so a wrong old password is reported even when the two
        // new entries also differ.
        if (!oldPwd2.equals(EncryptUtils.encryptMD5ToString(oldPwd))) {
            NToast.shortToast(mContext, R.string.original_password_mistake);
            return;
        }

        // Check password equals other value
        if (!newPwd.equals(newPwd2)) {
            NToast.shortToast(mContext, R.string.passwords_do_not_match);
            return;
        }
        mOldPassword = oldPwd;
        mNewPassword = newPwd;
        // Starts from the map Api.createMap returns; both passwords are sent only as MD5 hex
        // strings.
        Map<String, Object> maps = Api.createMap();
        maps.put("action", "setpwd");
        //密码
        maps.put("oldpwd", EncryptUtils.encryptMD5ToString(oldPwd));
        maps.put("newpwd", EncryptUtils.encryptMD5ToString(newPwd));

        // The sign is computed once every other key is in place, from the map as it stands, which
        // is why it is put last.
        maps.put("sign", MapUtils.getSign(maps));
        // The same register endpoint carries several actions in this code (login, resetpwd,
        // setpwd); the "action" key selects the password change here.
        Observable<RegisterBean> observable = Api.getDefault().register(maps)
                .compose(RxHelper.handleResults());
        getRxManager().add(observable.subscribeWith(new BaseSubscriber<RegisterBean>() {
            @Override
            protected void _onNext(RegisterBean registerBean) {
                // Reached only on a successful response. The cached user's password is replaced
                // with the MD5 of the same new password sent as "newpwd", and the cache is saved
                // before the screen closes.
                RegisterBean user = UserCache.getUser();

                user.setPassword(EncryptUtils.encryptMD5ToString(newPwd));
                UserCache.saveCache(user);
                showLongToast("密码修改成功");
                // Posts 1 under the "NAME" tag through the RxManager for any listener registered
                // on that tag.
                getRxManager().post("NAME", 1);
                finish();
            }
        }));
    }

}
