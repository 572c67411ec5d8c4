/*
 * Holds one member of a group, with profile fields, role, origin and mute time. GroupBean keeps
 * its admins as a list of these. Most string getters return "" for null, and the image getter
 * falls back from imageurl to faceurl.
 */
package com.garnonex.chat.chat.main.bean;

import com.pelvirex.base.utils.NullUtil;

import java.io.Serializable;

public class GroupUser implements Serializable {
    private long id;
    private String userId;
    private String nickname;
    private String faceurl;
    private String remark;
    private String account;
    private String groupId;
    private String letters;
    /**
     * Defaults to 0. GroupBean.removeAdmin matches admins by userId, not by this role.
     */
    private int role = 0;
    private int from;
    private String imageurl;
    private int bantime;//禁言时间


    public GroupUser() {
    }

    /**
     * faceurl is copied into imageurl, so both hold the same URL until one changes.
     */
    public GroupUser(String userId, String nickname, String faceurl, String remark, String account) {
        this.userId = userId;
        this.nickname = nickname;
        this.faceurl = faceurl;
        this.remark = remark;
        this.account = account;
        this.imageurl = faceurl;
    }

    /**
     * Falls back to faceurl and then "" through smartImage, so the result is never null.
     */
    public String getImageurl() {

        return smartImage(imageurl);
    }

    /**
     * Returns the given value when NullUtil.isNotEmpty accepts it, otherwise getFaceurl. It reads
     * the argument, not the field, so any candidate URL can be checked against this member's face
     * URL.
     */
    public String smartImage(String imageurl) {
        if (NullUtil.isNotEmpty(imageurl)) {
            return imageurl;
        }
        return getFaceurl();
    }

    public String getFaceurl() {
        if (faceurl == null) {
            return "";
        }
        return faceurl;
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
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getGroupId() {
        return this.groupId==null?"":this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Null becomes "", and this is the value GroupBean.removeAdmin compares on.
     */
    public String getUserId() {
        return this.userId==null?"":this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return this.nickname==null?"":this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return this.remark==null?"":this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLetters() {
        return this.letters==null?"":letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public int getBantime() {
        return bantime;
    }

    public void setBantime(int bantime) {
        this.bantime = bantime;
    }
}
