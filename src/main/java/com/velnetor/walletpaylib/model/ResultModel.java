/*
 * Base status plus an untyped data payload that the caller must cast.
 */
package com.velnetor.walletpaylib.model;

public class ResultModel extends BaseModel {
    public Object data;
}
