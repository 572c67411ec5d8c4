/*
 * Confirms that a payment password was set, reusing the order layout and filling in only the
 * title, the message text and the button label. Any click, on either the back icon or the finish
 * button, simply closes the screen.
 */
package com.velnetor.walletpaylib.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.walletpaylib.R;
import com.velnetor.walletpaylib.widget.TitleBar;

/**
 * 企业钱包支付密码设置成功
 */
public class WalletPasswordSuccessActivity extends BaseActivity {
    private TitleBar titleBar;
    private Button nextButton;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_wp_activity_order;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.actionbar);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("设置支付密码");
        ((TextView) findViewById(R.id.tv_goods)).setText(getString(R.string.jrmf_wp_set_pwd_suc));
        nextButton.setText("完成");
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
