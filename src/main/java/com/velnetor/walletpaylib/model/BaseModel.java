/*
 * Common status fields for replies; a null or any other respstat makes isSuc false.
 */
package com.velnetor.walletpaylib.model;

import java.io.Serializable;

/**
 * 服务端返回基础模型，respstat为"0000"表示成功
 */
public class BaseModel implements Serializable {
    public String respstat;
    public String respmsg;

    public boolean isSuc() {
        return "0000".equals(respstat);
    }
}
