/*
 * Shared response base: each model that extends it is judged by isSuccess and reports failures
 * through respmsg.
 */
package com.velnetor.walletlib.http.model;

/**
 * 服务端返回基础模型，respstat为"0000"表示成功
 */
public class BaseModel {
    public String respstat;
    public String respmsg;
    /**
     * 发送验证码接口返回的短信流水，校验验证码时带回
     */
    public String smsCode;

    /**
     * A null respstat compares unequal, so a missing status counts as failure.
     */
    public boolean isSuccess() {
        return "0000".equals(respstat);
    }

    @Override
    public String toString() {
        // Only the class name, status and message are printed; smsCode is left out.
        return getClass().getSimpleName() + "{respstat=" + respstat + ", respmsg=" + respmsg + "}";
    }
}
