/*
 * ObjectBox entity holding one user record of ids, profile and account strings, written through
 * UserConfigCursor and described by UserConfig_. Most string getters return an empty string for
 * null. usercastid and balance fall back to values read through SPUtil, so what the cursor stores
 * can differ from the raw fields.
 */
package com.garnonex.chat.chat.main.bean;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.App;
import com.garnonex.chat.chat.utils.SPUtil;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class UserConfig {
    /**
     * ObjectBox primary key. 0 marks an object not yet stored, and UserConfigCursor.put writes the
     * assigned id back through setId.
     */
    @Id
    private long id;

    private String userid; // userid
    private String faceurl; // 头像
    private String nickname; // 昵称
    private String sessionid;

    private String token;
    private String phone; //手机号

    private String password; // 密码
    private String account; //账号
    private String thirdtoken;
    private boolean hasInfo;
    private String alipayid;
    private String logonid;
    /**
     * Starts as an empty string, which makes getUsercastid fall back to the usercustid preference
     * until a non-empty id is set.
     */
    private String usercastid="";

    /**
     * Starts as an empty string, not null, so getBalance returns that empty string. The SPUtil
     * fallback applies only after setBalance(null).
     */
    private String balance ="" ;//余额

    @Override
    public String toString() {
        return "UserConfig{" +
                "id=" + id +
                ", userid='" + userid + '\'' +
                ", faceurl='" + faceurl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", token='" + token + '\'' +
                ", phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", account='" + account + '\'' +
                ", thirdtoken='" + thirdtoken + '\'' +
                ", hasInfo='" + hasInfo + '\'' +
                '}';
    }

    /**
     * No-argument constructor that ObjectBox can use to create instances when reading records.
     */
    public UserConfig() {
    }

    /**
     * Leaves id at 0, so the record is treated as new on its first put. usercastid and balance
     * keep their field defaults.
     */
    public UserConfig( String userid, String faceurl, String nickname, String sessionid, String token, String phone,
                       String password, String account, String thirdtoken, String alipayid, String logonid,boolean hasInfo) {
        this.userid = userid;
        this.faceurl = faceurl;
        this.nickname = nickname;
        this.sessionid = sessionid;
        this.token = token;
        this.phone = phone;
        this.account = account;
        this.password = password;
        this.thirdtoken = thirdtoken;
        this.hasInfo  = hasInfo;
        this.alipayid = alipayid;
        this.logonid = logonid;
    }
    public String getAlipayid() {
        return alipayid==null?"":alipayid;
    }

    public void setAlipayid(String alipayid) {
        this.alipayid = alipayid;
    }

    /**
     * Returns the raw field, possibly null. A null value makes UserConfigCursor.put skip the
     * logonid property.
     */
    public String getLogonid() {
        return logonid;
    }

    public void setLogonid(String logonid) {
        this.logonid = logonid;
    }

    public String getThirdtoken() {
        return thirdtoken==null?"":thirdtoken;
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


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserid() {
        return userid == null ? "" : userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFaceurl() {
        return faceurl== null ? "" : faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getNickname() {
        return nickname== null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSessionid() {
        return sessionid== null ? "" : sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getToken() {
        return token== null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone== null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password== null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isHasInfo() {
        return hasInfo;
    }

    public void setHasInfo(boolean hasInfo) {
        this.hasInfo = hasInfo;
    }

    public String getUsercastid() {
        // Example: an empty usercastid with the usercustid preference holding X returns X.
        // UserConfigCursor.put calls this getter, so that fallback value is what gets stored.
        return  NullUtil.isEmpty(usercastid) ? SPUtil.getString(App.getAppContext(),"usercustid","") :usercastid  ;
    }

    public void setUsercastid(String usercastid) {
        this.usercastid = usercastid;
    }

    public String getBalance() {
        // Only a null field triggers the fallback to the userbalance preference, which has a fixed
        // default string. An empty balance is returned as is.
        return balance == null ?SPUtil.getString(App.getAppContext(),"userbalance","___.__"): balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
