/*
 * Every field is a String, including money, so callers convert before doing arithmetic.
 */
package com.velnetor.walletpaylib.model;

/**
 * 付款码解析结果：收款人和码上的金额(分)、备注
 */
public class CodeInfoModel extends BaseModel {
    public String userToken;
    public String custUid;
    public String nickName;
    public String avatar;
    public String money;
    public String remark;
}
