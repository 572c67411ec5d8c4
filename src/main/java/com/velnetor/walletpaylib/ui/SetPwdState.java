/*
 * Names the four scenarios in which a payment password can be set.
 */
package com.velnetor.walletpaylib.ui;

/**
 * 设置支付密码的场景
 */
public enum SetPwdState {
    /**
     * 非活体认证：姓名、身份证号设置
     */
    FAKEAUTH,
    /**
     * 凭校验token重置
     */
    VALITOKEN,
    NORMAL,
    /**
     * 企业钱包：需短信验证码
     */
    COMPANY
}
