/*
 * The token is static, so one value is shared by every subclass.
 */
package com.velnetor.walletpaylib.ui;

import com.velnetor.tools.ui.JrmfBaseActivity;

/**
 * 钱包支付界面基类。userToken由下单接口返回或调用方传入，支付流程各界面共用
 */
public abstract class BaseActivity extends JrmfBaseActivity {
    public static String userToken;
}
