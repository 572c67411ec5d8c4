/*
 * Plain bean for one entry of SrSystemMessage's member JSON array; getMembers fills it through
 * fastjson and SRContentItemViewBinder displays it. Both URL getters percent-decode the stored
 * value on each call and return an empty string for null.
 */
package com.garnonex.chat.rong.message.sr;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SRMember implements Serializable {

    private String headUrl;
    private String nickName;
    /**
     * Stored as text, but sorting and the medal check parse it with Integer.valueOf, so it must
     * hold a decimal integer there.
     */
    private String score; //总积分
    private String userId;
    /**
     * isLeader treats only the value 1 as leader; every other number counts as an ordinary member.
     */
    private int isLeader; //是否是群主 0 普通成员 1群主
    /**
     * getMembers sets this on the entry sorted into second place.
     */
    private boolean isChampion = false; //是否是最佳
    private String idCardUrl; //红包地址

    public String getHeadUrl() {
        try {
            return headUrl == null? "" : URLDecoder.decode(headUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isChampion() {
        return isChampion;
    }

    public void setChampion(boolean champion) {
        isChampion = champion;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isLeader() {
        return isLeader == 1;
    }

    public String getIdCardUrl() {
        try {
            return idCardUrl == null? "" : URLDecoder.decode(idCardUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(int isLeader) {
        this.isLeader = isLeader;
    }
}
