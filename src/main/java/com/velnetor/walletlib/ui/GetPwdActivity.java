/*
 * Recovers the pay password through two pages of a ViewAnimator. Page 1 asks for a name and ID
 * number and verifies them. Page 0 asks for name, ID, phone and an SMS code. isBind chooses which
 * check the confirm button runs, and a successful identity check sets it and switches to page 0.
 * On page 0 a code must be requested first: the smsCode it returns is stored and sent back with
 * the typed six-character code, and success closes the screen.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.BaseModel;

/**
 * 找回支付密码
 */
public class GetPwdActivity extends BaseActivity {
    private ClearEditText nameEdit, idCardEdit, bindNameEdit, bindIdCardEdit, bindPhoneEdit, bindCodeEdit;
    private Button confirmButton;
    TextView sendCodeText;
    private ViewAnimator switcher;
    /**
     * True while page 0 (phone and code) is active; submit uses it to choose submitCode over
     * checkIdentity.
     */
    private boolean isBind = false;
    /**
     * Value returned by a successful code request; submitCode refuses to go on while it is empty.
     */
    String smsCode;

    /**
     * Stores the flag under the "isBind" key in the intent extras.
     */
    public static void start(Activity activity, boolean isBindCard) {
        Intent intent = new Intent(activity, GetPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBind", isBindCard);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_get_pwd;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        switcher = (ViewAnimator) findViewById(R.id.viewAnim);
        nameEdit = (ClearEditText) findViewById(R.id.cet_name);
        idCardEdit = (ClearEditText) findViewById(R.id.cet_idCardNum);
        bindNameEdit = (ClearEditText) findViewById(R.id.cet_bind_name);
        bindIdCardEdit = (ClearEditText) findViewById(R.id.cet_bind_idCardNum);
        bindPhoneEdit = (ClearEditText) findViewById(R.id.cet_bind_phone);
        bindCodeEdit = (ClearEditText) findViewById(R.id.cet_bind_code);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        KeyboardUtil.popInputMethod(bindNameEdit);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setTitle(getString(R.string.jrmf_w_get_pwd_title));
        // When restoring, isBind true shows page 0 and focuses the bind name field; otherwise page
        // 1 and the name field.
        if (savedInstanceState != null) {
            isBind = savedInstanceState.getBoolean("isBind");
            if (isBind) {
                switcher.setDisplayedChild(0);
                KeyboardUtil.popInputMethod(bindNameEdit);
            } else {
                switcher.setDisplayedChild(1);
                KeyboardUtil.popInputMethod(nameEdit);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            if (!NoDoubleClickUtils.isDoubleClick())
                submit();
        } else if (id == R.id.tv_send_code) {
            // Double taps are ignored so the code request is not sent twice.
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
            sendCode();
        }

    }

    /**
     * Validates name, ID number and phone before asking for a code. On success it stores smsCode
     * and disables the send link; nothing in this class enables it again.
     */
    private void sendCode() {
        String name = bindNameEdit.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_name_error));
            return;
        }
        String idCardNum = bindIdCardEdit.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_id_card_error));
            return;

        }
        String phone = bindPhoneEdit.getText().toString().trim();
        if (!StringUtil.isMobile(phone)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_phone_num_error));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        HttpManager.getResetPwdCode(context, userId, thirdToken, name, idCardNum, phone, new OkHttpModelCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model.isSuccess()) {
                    ToastUtil.showToast(context, model.respmsg);
                    smsCode = model.smsCode;
                    sendCodeText.setEnabled(false);
                } else {
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String msg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, msg);
            }
        });
    }

    /**
     * The confirm button goes to the code check on page 0 and to the identity check on page 1.
     */
    private void submit() {
        if (isBind) {
            submitCode();
        } else {
            checkIdentity();
        }
    }

    /**
     * Needs a non-empty name and a valid ID number; a passing server check moves the user on to
     * the phone and code page.
     */
    private void checkIdentity() {
        String name = nameEdit.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_name_error));
            return;
        }
        String idCardNum = idCardEdit.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_id_card_error));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        HttpManager.verifyIdentity(context, userId, thirdToken, name, idCardNum, new OkHttpModelCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model.isSuccess()) {
                    // From now on confirm runs submitCode instead of checkIdentity.
                    isBind = true;
                    switcher.setDisplayedChild(0);
                    KeyboardUtil.popInputMethod(bindNameEdit);
                } else {
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String msg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, msg);
            }
        });
    }

    /**
     * Checks name, ID and phone again, then needs a stored smsCode and a typed code of exactly six
     * characters. Only the stored and typed codes are sent. This request shows no loading dialog.
     */
    private void submitCode() {
        String bindName = bindNameEdit.getText().toString().trim();
        if (StringUtil.isEmpty(bindName)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_name_error));
            return;
        }
        String bindIdCardNum = bindIdCardEdit.getText().toString().trim();
        if (!StringUtil.isIDCard(bindIdCardNum)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_id_card_error));
            return;
        }
        String bindPhone = bindPhoneEdit.getText().toString().trim();
        if (!StringUtil.isMobile(bindPhone)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_phone_num_error));
            return;
        }
        if (StringUtil.isEmpty(smsCode)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_req_code));
            return;
        }
        String code = bindCodeEdit.getText().toString().trim();
        if (StringUtil.isEmpty(code) || code.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_input_code_error));
            return;
        }
        // On success it shows the server message and closes the screen; on failure it shows the
        // message and the user stays on the page.
        HttpManager.verifyResetPwdCode(context, userId, thirdToken, smsCode, code, new OkHttpModelCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model.isSuccess()) {
                    ToastUtil.showToast(context, model.respmsg);
                    GetPwdActivity.this.finish();
                } else {
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showToast(context, msg);
            }
        });
    }
}
