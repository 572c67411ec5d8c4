/*
 * Carries five string values (ordernum, timeStamp, qrStr, custUid and sign) as a Serializable
 * holder with a plain getter and setter for each; nothing is checked or defaulted, so nulls pass
 * straight through.
 */
package com.garnonex.chat.chat.main.bean;

import java.io.Serializable;

public class JrmfOrderBean implements Serializable {

    /**
     * All fields start null until their setters run, and the getters do not substitute empty
     * strings.
     */
    private String ordernum;
    private String timeStamp;
    private String qrStr;
    private String custUid;
    private String sign;

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getQrStr() {
        return qrStr;
    }

    public void setQrStr(String qrStr) {
        this.qrStr = qrStr;
    }

    public String getCustUid() {
        return custUid;
    }

    public void setCustUid(String custUid) {
        this.custUid = custUid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
