/*
 * Collects a name and ID card number, checks them locally, then moves on to SetPayPwdActivity
 * according to the source type read from "fromKey". Source type 3 first calls the identity-auth
 * endpoint and moves on with mode 5 only after a successful response. Types 1 and 2 skip the
 * server call and pass mode 4. Type 1 also guards both the title-bar back arrow and the system
 * back key with a confirmation dialog; every other type just finishes.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.fragment.InputPwdErrorDialogFragment;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.AuthenResponse;
import com.velnetor.walletlib.widget.NoEmojiEditText;

/**
 * <p>
 * 描述：身份认证
 * </p>
 */
public class IdentityAuthenActivity extends BaseActivity {

    private NoEmojiEditText nameEdit;
    private NoEmojiEditText cardNumEdit;
    private Button nextButton;

    /**
     * 来源页面类型
     */
    private int fromType = -1;

    /**
     * Stores fromType under "fromKey", the same key initData reads; PwdCheckActivity calls this
     * with 3.
     */
    public static void launch(Activity context, int fromType) {
        Intent intent = new Intent(context, IdentityAuthenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Built on first use by showExitDialog and then reused, so repeated back presses show the same
     * fragment instead of building a new one.
     */
    InputPwdErrorDialogFragment exitDialog;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_identity_authen;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        nameEdit = (NoEmojiEditText) findViewById(R.id.cet_name);
        cardNumEdit = (NoEmojiEditText) findViewById(R.id.cet_idCardNum);
        nextButton = (Button) findViewById(R.id.btn_next);
        LinearLayout ll_fumin = findViewById(R.id.ll_fumin);
        // The ll_fumin block is shown only when the client-wide flag is on; otherwise it is GONE
        // and takes no space.
        ll_fumin.setVisibility(JrmfClient.getShowFumin() ? View.VISIBLE : View.GONE);
        KeyboardUtil.popInputMethod(nameEdit);

    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setTitle("实名认证");
        if (savedInstanceState != null) {
            fromType = savedInstanceState.getInt("fromKey");
            // Only source type 3 ends in a server submission, and only that type changes the
            // button label.
            if (fromType == 3) {
                nextButton.setText("确认提交");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back arrow mirrors onBackPressed: only source type 1 asks for confirmation first.
        if (id == R.id.iv_back) {
            if (fromType == 1) {
                showExitDialog();
            } else {
                finish();
            }
        } else if (id == R.id.btn_next
                // 防重复点击
                && !NoDoubleClickUtils.isDoubleClick()) {
            // Reached only for btn_next outside the double-click window; for other views the
            // isDoubleClick check never runs because of the short-circuit &&.
            submit();
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // The name is trimmed and must be non-empty, and the ID number is trimmed and must pass
        // StringUtil.isIDCard; each failure shows its own toast and returns before any request or
        // navigation.
        String name = nameEdit.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_name_error));
            return;
        }
        String idCardNum = cardNumEdit.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_id_card_error));
            return;
        }

        if (fromType == 3) {
            // 调用实名认证接口成功后，进入到修改密码设置页面
            DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
            // The loading dialog opened just above is closed in both callbacks; if the result's
            // isSuccess is false, the server's respmsg is shown and the user stays on this screen.
            HttpManager.identityAuthen(context, userId, thirdToken, name, idCardNum, new OkHttpModelCallBack<AuthenResponse>() {
                @Override
                public void onSuccess(final AuthenResponse result) {
                    DialogDisplay.getInstance().dialogCloseLoading(context);
                    if (result.isSuccess()) {
                        // Mode 5 here differs from the mode 4 passed by source types 1 and 2,
                        // which skip the server call.
                        SetPayPwdActivity.startWithNameAndIdCard(IdentityAuthenActivity.this, name, idCardNum, 5);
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
        } else if (fromType == 1 || fromType == 2) {
            SetPayPwdActivity.startWithNameAndIdCard(this, name, idCardNum, 4);
        }
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = DialogDisplay.getInstance().dialogLeftAndRight("您确定放弃实名认证吗？", "确定", "取消", new DialogDisplay.DialogListener() {
                @Override
                public void doPositiveClick(Object object) {
                    finish();
                }

                @Override
                public void doNegativeClick() {
                }
            });
        }
        // The same tag is used every time and the cached fragment is shown again.
        exitDialog.show(getFragmentManager(), "input_pwd_error");
    }

    @Override
    public void onBackPressed() {

        // Only source type 1 intercepts the system back key; every other type, including the
        // default -1, gets normal back handling.
        if (fromType == 1) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }
}
