/*
 * Friend record that is serializable and is stored through FriendCursor and Friend_. It holds ids,
 * names, image urls, contact details, a sort letters string, a source, a role and a star flag.
 * String getters return "" instead of null, and getAccount also does so for an empty account, so
 * adapters use results without null checks. getRealAccount gives the raw account. getImageurl
 * falls back to faceurl when imageurl is empty.
 */
package com.garnonex.chat.chat.main.bean;

import com.pelvirex.base.utils.NullUtil;

import java.io.Serializable;

/**
 * 好友实体类
 */
public class Friend implements Serializable {

    /**
     * Store id; FriendCursor.put sets it to the id returned by the put.
     */
    private long id;

    private String userId;
    private String nickname;
    private String faceurl;
    private String imageurl;
    private String phone;//手机号
    private String remark;//设置的备注名
    /**
     * FriendListAdapter uses its first character as the section key and header letter.
     */
    private String letters;
    private String account;//账号
    private String descript;
    private int from;//好友来源
    private int role;
    /**
     * FriendListAdapter treats 1 as starred; both argument constructors reset it to 0.
     */
    private int isstar=0;

    public Friend() {

    }

    public Friend(String userId, String nickname, String faceurl) {
        this.nickname = nickname;
        this.userId = userId;
        this.faceurl = faceurl;
        // Both argument constructors start imageurl equal to faceurl.
        this.imageurl = faceurl;
        this.isstar = 0;
    }

    public Friend(String userId, String nickname, String faceurl, String remark, String account, int from, int role) {
        this.userId = userId;
        this.nickname = nickname;
        this.faceurl = faceurl;
        this.remark = remark;
        this.imageurl = faceurl;
        this.account = account;
        this.from = from;
        this.role = role;
        this.isstar = 0;
    }


    public String getImageurl() {
        return smartImage(this.imageurl);
    }

    /**
     * Example: imageurl "" and faceurl "a.png" gives "a.png". If faceurl is also null, the result
     * is "".
     */
    public String smartImage(String imageurl) {
        if (NullUtil.isNotEmpty(imageurl)) {
            return imageurl;
        } else {
            return getFaceurl();
        }
    }

    public String getFaceurl() {
        return faceurl == null ? "" : faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getAccount() {
        // Returns "" whenever NullUtil.isEmpty(account) holds, not only for null.
        return NullUtil.isEmpty(account) ? "" : account;
    }

    public String getDescript() {
        return descript == null ? "" : descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRealAccount() {
        // The stored account unchanged, which may be null, unlike getAccount.
        return this.account;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLetters() {
        return letters == null ? "" : letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public int getIsstar() {
        return isstar;
    }

    public void setIsstar(int isstar) {
        this.isstar = isstar;
    }
}
