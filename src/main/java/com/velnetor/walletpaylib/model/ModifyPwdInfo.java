/*
 * respcd is separate from respstat, and the new token sits nested in data.
 */
package com.velnetor.walletpaylib.model;

/**
 * 设置密码结果，respcd为业务错误码
 */
public class ModifyPwdInfo extends BaseModel {
    public String respcd;
    public TokenData data;

    public static class TokenData {
        public String userToken;
    }
}
