/*
 * A single string payload on top of the base status fields.
 */
package com.velnetor.walletpaylib.model;

/**
 * data为短信验证码流水
 */
public class InterfaceModel extends BaseModel {
    public String data;
}
