/*
 * Collects and confirms a six-character payment password and submits it through one of four
 * HttpManager calls chosen by the SetPwdState the screen was started with. Each start overload
 * puts the state, plus the name and ID number or a validation token where needed, into the intent;
 * initData reads them back from the saved-state bundle and sets the title, and for COMPANY also
 * shows the phone and code fields and wires the send-code view. For COMPANY, sendVerifyCode must
 * succeed first, since it stores the server-returned code that submitCompanyPwd checks and sends
 * with the typed one. After a successful call the screen opens the next screen or closes itself,
 * and the normal and reset flows also close PayTypeActivity.
 */
package com.velnetor.walletpaylib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.walletpaylib.R;
import com.velnetor.walletpaylib.http.HttpManager;
import com.velnetor.walletpaylib.model.BaseModel;
import com.velnetor.walletpaylib.model.BindCardInfo;
import com.velnetor.walletpaylib.model.InterfaceModel;
import com.velnetor.walletpaylib.model.ModifyPwdInfo;
import com.velnetor.walletpaylib.model.ResultModel;
import com.velnetor.walletpaylib.widget.TitleBar;

/**
 * 设置支付密码
 */
public class SetPwdActivity extends BaseActivity {

    private ClearEditText pwdInput;
    private ClearEditText confirmPwdInput;
    private ClearEditText phoneInput;
    private ClearEditText verifyCodeInput;

    private Button confirmButton;
    private TitleBar titleBar;
    private LinearLayout phoneNumLayout, verifyCodeLayout;

    /**
     * Only used in the FAKEAUTH flow, where they are sent with the new password.
     */
    private String name;
    private String idCardNum;
    /**
     * Value returned by a successful send-code request; null until then, which blocks the company
     * submit. It differs from the local verifyCode in submitPwd, which holds what the user typed.
     */
    private String verifyCode;
    /**
     * Only filled for VALITOKEN and sent by resetPwd.
     */
    private String validationToken;

    /**
     * Null when no saved state was given; then submitPwd still validates the input but no branch
     * sends anything.
     */
    private SetPwdState state;
    TextView sendCodeView;

    /**
     * Used for states that need no extra data.
     */
    public static void start(Activity activity, SetPwdState state) {
        Intent intent = new Intent(activity, SetPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("setPwdState", state);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * Carries the validation token that initData reads back for VALITOKEN.
     */
    public static void start(Activity activity, SetPwdState state, String validationToken) {
        Intent intent = new Intent(activity, SetPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("setPwdState", state);
        bundle.putString("valiToken", validationToken);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * Carries the identity data that initData reads back for FAKEAUTH.
     */
    public static void start(Activity activity, String name, String idCardNum, SetPwdState state) {
        Intent intent = new Intent(activity, SetPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("idCardNum", idCardNum);
        bundle.putSerializable("setPwdState", state);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_wp_activity_setting_pswd;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.actionbar);
        pwdInput = (ClearEditText) findViewById(R.id.cet_pwd);
        phoneInput = (ClearEditText) findViewById(R.id.cet_bind_phone);
        verifyCodeInput = (ClearEditText) findViewById(R.id.cet_bind_code);
        confirmPwdInput = (ClearEditText) findViewById(R.id.cet_confirm_pwd);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.ll_verifyCode);
        phoneNumLayout = (LinearLayout) findViewById(R.id.ll_phoneNum);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        // Asks for the keyboard on the password field; the COMPANY branch of initData requests it
        // for the phone field.
        KeyboardUtil.popInputMethod(pwdInput);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Each extra is read only when its state needs it; COMPANY is the only state that wires
        // the send-code view, so tapping it in other states does nothing.
        if (savedInstanceState != null) {
            state = (SetPwdState) savedInstanceState.getSerializable("setPwdState");
            //非活体认证进入
            if (state == SetPwdState.FAKEAUTH) {
                name = savedInstanceState.getString("name");
                idCardNum = savedInstanceState.getString("idCardNum");
                titleBar.setTitle("设置支付密码");
            } else if (state == SetPwdState.VALITOKEN) {//重置支付密码
                titleBar.setTitle("重置支付密码");
                validationToken = savedInstanceState.getString("valiToken");
            } else if (state == SetPwdState.NORMAL) {
                titleBar.setTitle("设置支付密码");
            } else if (state == SetPwdState.COMPANY) {
                titleBar.setTitle("设置支付密码");
                sendCodeView.setOnClickListener(this);
                verifyCodeLayout.setVisibility(View.VISIBLE);
                phoneNumLayout.setVisibility(View.VISIBLE);
                KeyboardUtil.popInputMethod(phoneInput);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            // Debounces the confirm button so a fast second tap does not send the password twice.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                submitPwd();
            }
        } else if (id == R.id.tv_send_code) {
            sendVerifyCode();
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String phone = phoneInput.getText().toString().trim();
        // An invalid number stops before any request or loading dialog.
        if (!StringUtil.isMobile(phone)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_wp_phone_num_error));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_wp_loading), this);
        HttpManager.sendVerifyCode(context, userToken, phone, new OkHttpModelCallBack<InterfaceModel>() {
            @Override
            public void onSuccess(InterfaceModel info) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (info == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_wp_network_error));
                } else if (info.isSuc()) {
                    // Kept for the company submit; a repeated send overwrites it.
                    verifyCode = info.data;
                    // Hands the send-code view to TimerHelper only after a successful send.
                    new TimerHelper(sendCodeView, SetPwdActivity.this);
                } else {
                    ToastUtil.showToast(context, info.respmsg);
                }

            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errorMsg);
            }
        });
    }

    /**
     * 设置，重置，企业钱包支付密码
     */
    private void submitPwd() {
        // Stays empty for every state except COMPANY, and shadows the field of the same name.
        String verifyCode = "";

        if (state == SetPwdState.COMPANY) {
            verifyCode = verifyCodeInput.getText().toString().trim();
            // Fewer than six characters after trimming is rejected, e.g. 12345.
            if (StringUtil.isEmpty(verifyCode) || verifyCode.length() < 6) {
                ToastUtil.showToast(context, getString(R.string.jrmf_wp_input_code_error));
                return;
            }
        }
        String pwd = pwdInput.getText().toString().trim();
        // Must be exactly six characters after trim; both inputs are trimmed before comparing, so
        // 123456 and " 123456" match while 123456 and 123465 do not.
        if (StringUtil.isEmpty(pwd) || pwd.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.jrmf_wp_set_pwd_error));
            return;
        }
        String pwdConfirm = confirmPwdInput.getText().toString().trim();
        if (!pwd.equals(pwdConfirm)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_wp_pwd_not_same));
            return;
        }
        //非活体设置
        if (state == SetPwdState.FAKEAUTH) {
            setFakeAuthPwd(pwd);
        } else if (state == SetPwdState.VALITOKEN) {//重置支付密码
            resetPwd(pwd);
        } else if (state == SetPwdState.NORMAL) {
            setNormalPwd(pwd);
        } else if (state == SetPwdState.COMPANY) {
            submitCompanyPwd(verifyCode, pwd);
        }
    }

    /**
     * 提交企业支付密码
     *
     * @param verifyCode 验证码
     * @param pwd        支付密码
     */
    private void submitCompanyPwd(String verifyCode, String pwd) {
        // Needs the code from sendVerifyCode; without it the user is asked to request one and
        // nothing is sent.
        if (!StringUtil.isNotEmptyAndNull(this.verifyCode)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_wp_req_code));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_wp_loading), this);
        // Sends both the typed code and the stored one returned by the send request.
        HttpManager.setCompanyPwd(context, userToken, verifyCode, this.verifyCode, pwd, new OkHttpModelCallBack<ResultModel>() {
            @Override
            public void onSuccess(ResultModel info) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (info == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_wp_network_error));
                } else if (info.isSuc()) {
                    // A success reply still counts as failed unless data is a non-empty string;
                    // only then does the success screen open and this one close.
                    if (TextUtils.isEmpty((String) info.data)) {
                        ToastUtil.showToast(context, getString(R.string.jrmf_wp_set_pwd_error));
                    } else {
                        Intent intent = new Intent(SetPwdActivity.this, WalletPasswordSuccessActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    ToastUtil.showToast(context, info.respmsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errorMsg);
            }
        });
    }

    /**
     * 设置正常支付密码
     *
     * @param pwd 支付密码
     */
    private void setNormalPwd(String pwd) {
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_wp_loading), this);
        HttpManager.setPayPwd(context, pwd, userToken, new OkHttpModelCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel info) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (info == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_wp_network_error));
                } else if (info.isSuc()) {
                    ToastUtil.showToast(SetPwdActivity.this, getString(R.string.jrmf_wp_set_pwd_suc));
                    // Closes PayTypeActivity, if CusActivityManager tracks one, and then this
                    // screen.
                    closePayTypeActivity();
                    finish();
                } else {
                    ToastUtil.showToast(context, info.respmsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errorMsg);
            }
        });
    }


    /**
     * 设置非活体认证支付密码
     *
     * @param pwd 支付密码
     */
    private void setFakeAuthPwd(String pwd) {
        // The loading message is empty in this flow.
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        HttpManager.setFakeAuthPwd(context, userToken, name, idCardNum, pwd, new OkHttpModelCallBack<ModifyPwdInfo>() {
            @Override
            public void onSuccess(ModifyPwdInfo info) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (info == null) {
                    // Here a null body gives the set-password error rather than the network error
                    // used in the other flows.
                    ToastUtil.showToast(context, getString(R.string.jrmf_wp_set_pwd_error));
                } else if (info.isSuc()) {
                    if (info.data != null) {
                        // The token from the reply replaces userToken and is passed to
                        // BindCardActivity; this screen is not finished.
                        userToken = info.data.userToken;
                        BindCardActivity.start(SetPwdActivity.this, userToken);
                    } else {
                        ToastUtil.showToast(context, getString(R.string.jrmf_wp_set_pwd_error));
                    }
                } else if ("ER127".equals(info.respcd)) {//首次设置支付密码身份信息错误
                    ToastUtil.showToast(context, getString(R.string.jrmf_wp_cert_err));
                } else {
                    ToastUtil.showToast(context, info.respmsg);
                }

            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errorMsg);
            }
        });

    }

    /**
     * 关闭支付选择界面
     */
    final void closePayTypeActivity() {
        // Looks the activity up through CusActivityManager; when none is found nothing happens.
        PayTypeActivity activity = CusActivityManager.getInstance().findActivity(PayTypeActivity.class);
        if (activity != null) {
            activity.finish();
        }
    }


    /**
     * 重置支付密码
     *
     * @param pwd 支付密码
     */
    private void resetPwd(String pwd) {
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        // validationToken is the one passed in by the VALITOKEN start overload.
        HttpManager.resetPayPwd(context, userToken, validationToken, pwd, new OkHttpModelCallBack<BindCardInfo>() {
            @Override
            public void onSuccess(BindCardInfo info) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (info == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_wp_set_pwd_error));
                } else if (info.isSuc()) {
                    ToastUtil.showToast(SetPwdActivity.this, getString(R.string.jrmf_wp_reset_success));
                    closePayTypeActivity();
                    finish();
                } else {
                    ToastUtil.showToast(context, info.respmsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errorMsg);
            }
        });
    }
}
