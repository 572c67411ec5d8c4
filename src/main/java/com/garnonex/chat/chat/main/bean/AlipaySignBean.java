package com.garnonex.chat.chat.main.bean;

/**
 * Reply of the Alipay "auth" request: the server-signed order string that starts the Alipay
 * authorisation.
 */
public class AlipaySignBean {

    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
