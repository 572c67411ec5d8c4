/*
 * Carries one user record for friend and group requests, search results and phone-book matches,
 * adding to Friend the inviter, wallet, merchant, status, creation date and mute-expiry fields.
 * The getters for inviter, inviter name and creation date turn null into an empty string, while
 * the wallet and merchant getters pass null through.
 */
package com.garnonex.chat.chat.contact.bean;

import com.garnonex.chat.chat.main.bean.Friend;

import java.io.Serializable;

public class AddFriendBean extends Friend implements Serializable {

    /**
     * Starts true, so the button shows for any bean unless setClick(false) is called.
     */
    private boolean isClick = true;//是否显示邀请按钮
    private String invitor;
    private String invitorname;
    private String walletid;
    private String walletstatus;
    private String merchantid;


    public String getWalletid() {
        return walletid;
    }

    public void setWalletid(String walletid) {
        this.walletid = walletid;
    }


    public String getWalletstatus() {
        return walletstatus;
    }

    public void setWalletstatus(String walletstatus) {
        this.walletstatus = walletstatus;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    /**
     * These overrides store from in this class's own private field rather than in Friend.
     */
    @Override
    public int getFrom() {
        return from;
    }

    @Override
    public void setFrom(int from) {
        this.from = from;
    }

    private int from;


    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }


    public String getInvitor() {
        return invitor==null ? "" : invitor;
    }

    public void setInvitor(String invitor) {
        this.invitor = invitor;
    }

    public String getInvitorname() {
        return invitorname==null ? "" : invitorname;
    }

    public void setInvitorname(String invitorname) {
        this.invitorname = invitorname;
    }

    private String createdate;

    public String getCreatedate() {
        return createdate==null ? "" : createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }



    /**
     * Backs two accessor pairs, isFriend/setFriend and isIsFriend/setIsFriend, so a value written
     * through either pair reads back through both.
     */
    private boolean isFriend;

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stays 0 when never set, since status is a primitive int.
     */
    private int status;


    public boolean isIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    /**
     *     "bantime": 0, //禁言到期时间
     */
    private int bantime;

    public int getBantime() {
        return bantime;
    }

    public void setBantime(int bantime) {
        this.bantime = bantime;
    }
}
