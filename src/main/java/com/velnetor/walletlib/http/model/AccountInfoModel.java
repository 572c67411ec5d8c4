/*
 * Account-info response: real name, identity number and mobile number, plus the inherited status
 * fields.
 */
package com.velnetor.walletlib.http.model;

/**
 * 钱包账户实名信息
 */
public class AccountInfoModel extends BaseModel {
    public String realName;
    public String identityNo;
    public String mobileNo;
}
