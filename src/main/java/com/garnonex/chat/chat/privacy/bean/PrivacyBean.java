package com.garnonex.chat.chat.privacy.bean;

/**
 * Plain data holder for a user's profile, payment identity and privacy switches. It has getters
 * and setters only and no validation. Any String field may be null and any int field may be 0 when
 * a value was never set.
 */
public class PrivacyBean {
    private String userid;
    private String nickname;
    private String faceurl;
    private String imageurl;
    private String account;
    private String sessionid;
    private String phone;
    /**
     * token and thirdtoken sit in plain fields beside the display data, so printing the whole
     * object prints them too.
     */
    private String token;
    private String thirdtoken;
    /**
     * isfriend and isstar are ints, while the isopen* switches below are Strings. Compare each
     * with a value of its own type.
     */
    private int  isfriend;
    private String alipayid;//支付宝实名认证ID
    private String alipayname;//支付宝实名认证NAME
    private String alipayicon;//支付宝实名认证ICON
    private String logonid;//支付宝账号

    private int  isstar;//是否加星标好友
    /**
     * These switches are Strings, not booleans. An unset one is null, so call equals on the
     * expected constant rather than on the field.
     */
    private String isopenrp;//是否开启接受红包功能
    private String isopentransfer;//是否开启接受转账功能
    private String isopenmypacket;//是否开启群红包提醒功能
    private String isopenmyalipacket;//是否开启A群红包提醒功能
    private String isopenalirp;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getThirdtoken() {
        return thirdtoken;
    }

    public void setThirdtoken(String thirdtoken) {
        this.thirdtoken = thirdtoken;
    }

    public int getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(int isfriend) {
        this.isfriend = isfriend;
    }

    public String getAlipayid() {
        return alipayid;
    }

    public void setAlipayid(String alipayid) {
        this.alipayid = alipayid;
    }

    public String getAlipayname() {
        return alipayname;
    }

    public void setAlipayname(String alipayname) {
        this.alipayname = alipayname;
    }

    public String getAlipayicon() {
        return alipayicon;
    }

    public void setAlipayicon(String alipayicon) {
        this.alipayicon = alipayicon;
    }

    public String getLogonid() {
        return logonid;
    }

    public void setLogonid(String logonid) {
        this.logonid = logonid;
    }

    public int getIsstar() {
        return isstar;
    }

    public void setIsstar(int isstar) {
        this.isstar = isstar;
    }

    public String getIsopenrp() {
        return isopenrp;
    }

    public void setIsopenrp(String isopenrp) {
        this.isopenrp = isopenrp;
    }

    public String getIsopentransfer() {
        return isopentransfer;
    }

    public void setIsopentransfer(String isopentransfer) {
        this.isopentransfer = isopentransfer;
    }

    public String getIsopenmypacket() {
        return isopenmypacket;
    }

    public void setIsopenmypacket(String isopenmypacket) {
        this.isopenmypacket = isopenmypacket;
    }

    public String getIsopenmyalipacket() {
        return isopenmyalipacket;
    }

    public void setIsopenmyalipacket(String isopenmyalipacket) {
        this.isopenmyalipacket = isopenmyalipacket;
    }

    public String getIsopenalirp() {
        return isopenalirp;
    }

    public void setIsopenalirp(String isopenalirp) {
        this.isopenalirp = isopenalirp;
    }
}
