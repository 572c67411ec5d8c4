/*
 * Serializable profile of the signed-in user, holding ids, tokens, contact data and a few feature
 * flags. UserCache keeps one instance as the current user and builds it either from SPUtil or from
 * a UserManager record; UpdateNameActivity replaces its nickname after a rename. Several getters
 * turn a null field into an empty string, and getThirdtoken falls back to a value stored under
 * jrmftoken in SPUtil.
 */
package com.garnonex.chat.chat.login.bean;

import com.garnonex.chat.App;
import com.garnonex.chat.chat.utils.SPUtil;

import java.io.Serializable;

public class RegisterBean implements Serializable{
    /**
     * Fixed so that serialized instances stay readable after class changes that keep this value.
     */
    private static final long serialVersionUID = 7738741286578333776L;
    /**用户id*/
    private String userid;
    /**用户头像地址*/
    private String faceurl;
    /**昵称*/
    private String nickname;
    private String sessionid;
    private String account;
    private String token;
    /**用户手机号*/
    private String phone;
    /**密码*/
    private String password;
    /**
     * Read through getThirdtoken, which substitutes the stored jrmftoken value while this field is
     * null.
     */
    private String thirdtoken;
    private String alipayid;
    private String logonid;
    private boolean hasInfo;
    private boolean hasGroup;
    /**
     * When true, UpdateNameActivity skips the JrmfRpClient profile update after a nickname change.
     */
    private boolean isPrivacy = false;
    private boolean hasTopic = false;

    public RegisterBean() {
    }

    /**
     * Arguments run from userid to hasInfo, then alipayid, logonid and hasGroup, so callers must
     * keep that order. isPrivacy and hasTopic keep their false defaults. UserCache.init calls this
     * constructor with hasGroup false.
     */
    public RegisterBean(String userid, String faceurl, String nickname, String sessionid, String account, String token, String phone, String password, String thirdtoken, boolean hasInfo, String alipayid, String logonid,boolean hasGroup) {
        this.userid = userid;
        this.faceurl = faceurl;
        this.nickname = nickname;
        this.sessionid = sessionid;
        this.account = account;
        this.token = token;
        this.phone = phone;
        this.password = password;
        this.thirdtoken = thirdtoken;
        this.hasInfo = hasInfo;
        this.hasGroup = hasGroup;
        this.alipayid = alipayid;
        this.logonid = logonid;
    }

    public String getAlipayid() {
        // Null becomes an empty string here, as in getAccount, getPassword, getPhone and
        // getUserid. The other String getters, apart from getThirdtoken, can return null.
        return alipayid == null ? "" : alipayid;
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

    public String getThirdtoken() {
        // Only a null field triggers the fallback, so an empty string set here is returned as is.
        // The empty default passed to SPUtil applies when no jrmftoken is stored.
        return thirdtoken == null ? SPUtil.getString(App.getAppContext(), "jrmftoken", "") : thirdtoken;
    }

    public void setThirdtoken(String thirdtoken) {
        this.thirdtoken = thirdtoken;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isHasGroup() {
        return hasGroup;
    }

    public void setHasGroup(boolean hasGroup) {
        this.hasGroup = hasGroup;
    }

    public boolean isHasInfo() {
        return hasInfo;
    }

    public void setHasInfo(boolean hasInfo) {
        this.hasInfo = hasInfo;
    }

    public String getPassword() {
        return password == null?"":password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone == null ?"":phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserid() {
        return userid == null ? "":userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isPrivacy() {
        return isPrivacy;
    }

    public void setPrivacy(boolean privacy) {
        isPrivacy = privacy;
    }

    public boolean isHasTopic() {
        return hasTopic;
    }

    public void setHasTopic(boolean hasTopic) {
        this.hasTopic = hasTopic;
    }

    @Override
    public String toString() {
        // isPrivacy and hasTopic are not part of this text.
        return "RegisterBean{" +
                "userid='" + userid + '\'' +
                ", faceurl='" + faceurl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", account='" + account + '\'' +
                ", token='" + token + '\'' +
                ", phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", thirdtoken='" + thirdtoken + '\'' +
                ", alipayid='" + alipayid + '\'' +
                ", logonid='" + logonid + '\'' +
                ", hasInfo=" + hasInfo +
                ", hasGroup=" + hasGroup +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
