/*
 * Order reply adding the user's token, phone number and an integer red-envelope flag.
 */
package com.velnetor.walletpaylib.model;

/**
 * 下单结果
 */
public class PayOrderResponse extends BaseModel {
    public String userToken;
    public String mobileNo;
    public int isSupportRedEnvelope;
}
