/*
 * Takes a top-up amount and submits it. It reuses the generic input layout with a decimal number
 * keyboard, and next runs submit unless NoDoubleClickUtils reports a repeat tap. submit validates
 * the text, shows a loading dialog and calls HttpManager.recharge. On success it refreshes an open
 * MyWalletActivity, found through CusActivityManager, before finishing.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.BaseModel;

/**
 * 钱包充值
 */
public class RechargeActivity extends BaseActivity {
    private ClearEditText moneyInput;
    private Button nextButton;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, RechargeActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_input;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        moneyInput = (ClearEditText) findViewById(R.id.cet_input);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("充值");
        moneyInput.setHint("充值金额（元）");
        // The number class with the decimal flag allows one decimal point but no sign, so a minus
        // cannot be typed.
        moneyInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_next && !NoDoubleClickUtils.isDoubleClick()) {
            submit();
        }
    }

    private void submit() {
        String amount = moneyInput.getText().toString().trim();
        // A null result from the conversion is treated as invalid input, the same as a zero or
        // negative value.
        Double money = StringUtil.string2double(amount);
        // Examples: 0 and 0.00 are rejected as not positive, and 5. is rejected by the
        // trailing-point check even though it parses. 12.5 passes.
        if (money == null || money <= 0 || amount.endsWith(".")) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_input_amount_error));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        // The trimmed text is sent rather than the parsed number, so the server receives the
        // amount exactly as typed.
        HttpManager.recharge(context, userId, thirdToken, amount, new OkHttpModelCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                } else if (model.isSuccess()) {
                    ToastUtil.showToast(context, "充值成功");
                    // The wallet screen is refreshed only if it is still open; when none is found,
                    // the refresh is skipped.
                    MyWalletActivity myWalletActivity = CusActivityManager.getInstance().findActivity(MyWalletActivity.class);
                    if (myWalletActivity != null) myWalletActivity.refresh();
                    finish();
                } else {
                    // A non-success status shows the server message, and the screen stays open
                    // with the input kept.
                    ToastUtil.showToast(context, model.respmsg);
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
