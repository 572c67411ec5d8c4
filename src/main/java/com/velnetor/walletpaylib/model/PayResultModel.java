/*
 * Not a BaseModel: success is read from orderStateCode, not from respstat or isSuc.
 */
package com.velnetor.walletpaylib.model;

/**
 * 交给调用方的支付结果，orderStateCode为"0000"时成功
 */
public class PayResultModel {
    public String orderStateCode;
    public String orderNum;
    public String money;
    public String receiveUid;
    public String remark;
}
