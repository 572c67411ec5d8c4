/*
 * Checks the six-digit payment password with the server, then moves on to a screen chosen by the
 * source type read from "fromKey". Either the next button or the grid view's input-finished event
 * triggers submission. After a successful check, type 1 opens security settings on top of this
 * screen, and type 2 opens identity authentication with source type 3 and closes this screen; any
 * other type stays here.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.tools.view.passwordview.GridPasswordView;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.AuthenResponse;

/**
 * <p>
 * 描述：支付密码校验
 * </p>
 */
public class PwdCheckActivity extends BaseActivity {

    public static void launch(Activity context, int fromType) {
        Intent intent = new Intent(context, PwdCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private Button nextButton;
    GridPasswordView pwdView;
    /**
     * Stays 0 when initData gets no bundle, and 0 matches neither branch after a successful check.
     */
    int fromType;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_pwd_check;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        nextButton = (Button) findViewById(R.id.btn_next);
        pwdView = (GridPasswordView) findViewById(R.id.gpv_pswd);
        KeyboardUtil.popInputMethod(pwdView.getEditText());
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Entering the last digit submits without a tap, so submit can be reached from both this
        // listener and the next button.
        pwdView.setOnPasswordChangedListener(new GridPasswordView.onPasswordChangedListener() {
            @Override
            public void onInputFinish(String psw) {
                submit();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setTitle("密码校验");
        if (savedInstanceState != null) {
            fromType = savedInstanceState.getInt("fromKey");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_next) {
            submit();
        }
    }

    /**
     * 提交
     */
    final void submit() {
        String pwd = pwdView.getPassWord();
        // Empty input and anything not exactly 6 characters are rejected before any server call;
        // for example, 5 digits shows the password-error toast.
        if (StringUtil.isEmpty(pwd) || pwd.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_pwd_error));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        HttpManager.checkPwd(context, userId, thirdToken, pwd, new OkHttpModelCallBack<AuthenResponse>() {
            @Override
            public void onSuccess(final AuthenResponse result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (result.isSuccess()) {
                    // Type 1 leaves this screen on the back stack, while type 2 finishes it, so
                    // going back from identity authentication does not return here.
                    if (fromType == 1) {
                        SecureSettingActivity.start(PwdCheckActivity.this);
                    } else if (fromType == 2) {
                        IdentityAuthenActivity.launch(PwdCheckActivity.this, 3);
                        finish();
                    }
                } else {
                    ToastUtil.showToast(context, result.respmsg);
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
