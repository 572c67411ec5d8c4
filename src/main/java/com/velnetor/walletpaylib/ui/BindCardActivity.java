/*
 * Collects a debit card number and posts it together with the shared static userToken; start must
 * be used so that token is set before the screen opens. A successful reply shows a toast and
 * closes the screen. A server rejection, a null reply or a transport failure shows a toast and
 * leaves the input in place for another try.
 */
package com.velnetor.walletpaylib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletpaylib.R;
import com.velnetor.walletpaylib.http.HttpManager;
import com.velnetor.walletpaylib.model.BindCardInfo;

/**
 * 设置支付密码后绑定银行卡
 */
public class BindCardActivity extends BaseActivity {
    private TitleBar titleBar;
    private ClearEditText cardInput;
    private Button nextButton;

    /**
     * Writes the token into BaseActivity's static field, which every wallet-pay screen reads,
     * before launching.
     */
    public static void start(Activity activity, String userToken) {
        BaseActivity.userToken = userToken;
        activity.startActivity(new Intent(activity, BindCardActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_input;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        cardInput = (ClearEditText) findViewById(R.id.cet_input);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("绑定银行卡");
        cardInput.setHint("本人储蓄卡卡号");
        // Numeric input only; the length check below still runs on the trimmed text.
        cardInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_next && !NoDoubleClickUtils.isDoubleClick()) {
            String cardNo = cardInput.getText().toString().trim();
            // Rejects anything under 12 characters, e.g. an 11-digit entry, without sending a
            // request; there is no upper bound here.
            if (cardNo.length() < 12) {
                ToastUtil.showToast(context, "请输入正确的银行卡号");
                return;
            }
            DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_wp_loading), this);
            HttpManager.bindCard(context, userToken, cardNo, new OkHttpModelCallBack<BindCardInfo>() {
                @Override
                public void onSuccess(BindCardInfo info) {
                    // The loading dialog is closed before any branch, so it never stays up after a
                    // reply.
                    DialogDisplay.getInstance().dialogCloseLoading(context);
                    if (info == null) {
                        ToastUtil.showToast(context, getString(R.string.jrmf_wp_network_error));
                    } else if (info.isSuc()) {
                        ToastUtil.showToast(context, "绑定成功");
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
}
