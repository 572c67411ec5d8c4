/*
 * Collects a debit card number and submits it to add a card. It reuses the generic input layout,
 * turning its tip text into a link to the supported-bank list and limiting the keyboard to digits.
 * Next runs submit only when NoDoubleClickUtils does not report a repeat click. submit checks the
 * length, shows a loading dialog and calls HttpManager.addCard. The dialog is closed in both
 * callbacks, and the screen finishes only on success.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.BaseModel;

/**
 * 添加银行卡：输入本人储蓄卡卡号
 */
public class AddCardFirstActivity extends BaseActivity {
    private ClearEditText cardInput;
    private TextView supportBankText;
    private Button nextButton;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, AddCardFirstActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_input;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        cardInput = (ClearEditText) findViewById(R.id.cet_input);
        supportBankText = (TextView) findViewById(R.id.tv_tip);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        supportBankText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("添加银行卡");
        cardInput.setHint("本人储蓄卡卡号");
        cardInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        supportBankText.setText("查看支持的银行");
        // The tip is set visible here, so it can be tapped to open the supported-bank list.
        supportBankText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_tip) {
            SupportBankCardActivity.start(this);
        } else if (id == R.id.btn_next && !NoDoubleClickUtils.isDoubleClick()) {
            submit();
        }
    }

    private void submit() {
        String cardNo = cardInput.getText().toString().trim();
        // Only a minimum length is checked. For example, 11 digits are rejected, while 12 or more
        // are sent as typed after trimming.
        if (cardNo.length() < 12) {
            ToastUtil.showToast(context, "请输入正确的银行卡号");
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        HttpManager.addCard(context, userId, thirdToken, cardNo, new OkHttpModelCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                } else if (model.isSuccess()) {
                    ToastUtil.showToast(context, "添加成功");
                    // Finishing returns to the previous screen. BankSettingActivity reloads in
                    // onStart, so its list picks up the new card.
                    finish();
                } else {
                    // A non-success status shows the server message and keeps the input so the
                    // user can correct it.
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
