/*
 * Shows an order from the caller's extras and, on confirm, hands it to
 * JrmfWalletPayClient.walletPayWithAccountType with request code REQUEST_PAY. Whatever result that
 * flow returns is copied onto this activity before it finishes, so the caller gets the same result
 * code and data.
 */
package com.velnetor.walletpaylib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.walletpaylib.JrmfWalletPayClient;
import com.velnetor.walletpaylib.R;
import com.velnetor.walletpaylib.widget.TitleBar;

/**
 * 旧版钱包支付入口：显示订单后走二代钱包下单支付，支付结果原样返回调用方
 */
public class WalletPayActivity extends BaseActivity {
    private static final int REQUEST_PAY = 1;
    private TitleBar titleBar;
    private Button nextButton;
    /**
     * The launch extras, kept so the click handler can read order fields after initData;
     * recAccountType and isFreeze are read with Bundle.getInt, so a missing one becomes 0.
     */
    private Bundle order;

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
        order = bundle;
        titleBar.setTitle("付款");
        ((TextView) findViewById(R.id.tv_money)).setText("¥ " + StringUtil.formatMoney(bundle.getString(JrmfWalletPayClient.PAY_MONEY)));
        ((TextView) findViewById(R.id.tv_goods)).setText(bundle.getString(JrmfWalletPayClient.GOODS_NAME)
                + "  " + bundle.getString(JrmfWalletPayClient.TO_PERSON));
        nextButton.setText("立即支付");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Closing from the back icon sets no result, so the caller receives RESULT_CANCELED.
            finish();
        } else if (v.getId() == R.id.btn_next && !NoDoubleClickUtils.isDoubleClick()) {
            // 商户号作下单的sign，支付签名作signature
            JrmfWalletPayClient.walletPayWithAccountType(this, order.getInt("recAccountType"), 0,
                    order.getString(JrmfWalletPayClient.RECEIVED_ID), order.getString(JrmfWalletPayClient.CUS_ID),
                    StringUtil.yuanTransferPoints(order.getString(JrmfWalletPayClient.PAY_MONEY)),
                    order.getString(JrmfWalletPayClient.ORDER_NUM), order.getString(JrmfWalletPayClient.GOODS_NAME),
                    order.getString(JrmfWalletPayClient.SIGN), order.getInt("isFreeze"),
                    order.getString("divideDetail"), order.getString("divide"), REQUEST_PAY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get only the super call and leave this screen open.
        if (requestCode == REQUEST_PAY) {
            setResult(resultCode, data);
            finish();
        }
    }
}
