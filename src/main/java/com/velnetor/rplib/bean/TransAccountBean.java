/*
 * Holds one transfer's order number, amount, description and status as strings. The order number
 * is the key that openTransDetail and the detail and receive requests use to find the transfer
 * again.
 */
package com.velnetor.rplib.bean;

import com.velnetor.rplib.http.model.BaseModel;

/**
 * 转账，transferStatus："0"待收款 "1"已收款 "2"已退还
 */
public class TransAccountBean extends BaseModel {
    private String transferOrder;
    private String transferAmount;
    private String transferDesc;
    private String transferStatus;

    public String getTransferOrder() {
        return transferOrder;
    }

    public String getTransferAmount() {
        return transferAmount;
    }

    public String getTransferDesc() {
        return transferDesc;
    }

    public String getTransferStatus() {
        return transferStatus;
    }
}
