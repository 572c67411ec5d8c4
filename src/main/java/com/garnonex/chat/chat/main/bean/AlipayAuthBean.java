package com.garnonex.chat.chat.main.bean;

/**
 * Reply of the Alipay "bind" request: the bound Alipay user id and its login account, which the
 * caller keeps in the cached user.
 */
public class AlipayAuthBean {

    private String alipayid;
    private String logonid;

    public String getAlipayid() {
        return alipayid;
    }

    public void setAlipayid(String alipayid) {
        this.alipayid = alipayid;
    }

    public String getLogonid() {
        return logonid;
    }

    public void setLogonid(String logonid) {
        this.logonid = logonid;
    }
}
