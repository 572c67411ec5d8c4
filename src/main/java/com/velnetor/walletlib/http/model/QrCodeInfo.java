/*
 * Receive-code response that carries the QR content string, plus an amount and a remark as text.
 */
package com.velnetor.walletlib.http.model;

/**
 * 收款码信息
 */
public class QrCodeInfo extends BaseModel {
    public String qrStr;
    public String money;
    public String remarks;
}
