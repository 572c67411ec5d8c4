/*
 * Builds a display model for a user. The full constructor stores the raw fields and can prefix
 * group nickname, nickname and account with fixed labels. It then copies the first three values
 * that pass NullUtil.isNotEmpty into display1..display3, taken in the order friend remark, group
 * remark, nickname, account. All getters turn null into an empty string, so that filling step
 * never sees null. The no-argument constructor skips all of this and leaves display1..display3
 * unset.
 */
package com.garnonex.chat.chat.main.bean;

import com.pelvirex.base.utils.NullUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.Serializable;

public class TempUser implements Serializable {
    private String userId;
    private String display1;
    private String display2;
    private String display3;
    private String friendRemark = "";
    private String account;
    private String nickname;
    private String faceurl;
    private String groupRemark = "";

    public TempUser() {
    }

    /**
     * Always uses the prefixed labels, and the groupRemark argument becomes groupUserNick of the
     * full constructor.
     */
    public TempUser(String userId, String nickname, String faceurl,
                    String friendRemark, String groupRemark, String account) {
        this(userId, nickname, faceurl,
                friendRemark, groupRemark, account, true);
    }

    /**
     * groupUserNick is stored only when NullUtil.isNotEmpty accepts it. Otherwise groupRemark
     * keeps its field default, an empty string.
     */
    public TempUser(String userId, String nickname, String faceurl,
                    String friendRemark, String groupUserNick, String account, boolean showPrefix) {

        this.userId = userId;
        this.nickname = nickname;
        this.faceurl = faceurl;
        this.friendRemark = friendRemark;
        this.account = account;

        if (NullUtil.isNotEmpty(groupUserNick)) {
            if (showPrefix) {
                this.groupRemark = "群昵称：" + groupUserNick;
            } else {
                this.groupRemark = groupUserNick;
            }
        }

        if (NullUtil.isNotEmpty(nickname)) {
            if (showPrefix) {
                this.nickname = "昵称：" + nickname;
            } else {
                this.nickname = nickname;
            }
        }

        // account never ends up empty. An empty value is replaced with fixed fallback text, with
        // or without the prefix, so the display filling below always has at least this value to
        // place.
        if (NullUtil.isNotEmpty(account)) {
            if (showPrefix) {
                this.account = "私讯号：" + account;
            } else {
                this.account = account;
            }
        } else {
            if (showPrefix) {
                this.account = "私讯号：未设置";
            } else {
                this.account = "未设置";
            }
        }

        // Fill display1..display3 with the first non-empty values in order
        Observable.just(getFriendRemark(), getGroupRemark(),
                getNickname(), getAccount()
        )
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return NullUtil.isNotEmpty(s);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Observable.just with no scheduler emits synchronously on the calling
                        // thread, so display1..display3 are set before the constructor returns.
                        // Each value goes to the first empty slot, and a fourth value is dropped
                        // once all three are filled. Example with prefixes on: empty friend
                        // remark, group nickname A, nickname B and account C give display1 = group
                        // label + A, display2 = nickname label + B, display3 = account label + C.
                        if (NullUtil.isEmpty(TempUser.this.display1)) {
                            TempUser.this.display1 = s;
                        } else if (NullUtil.isNotEmpty(TempUser.this.display1) && NullUtil.isEmpty(TempUser.this.display2)) {
                            TempUser.this.display2 = s;
                        } else if (NullUtil.isNotEmpty(TempUser.this.display1) && NullUtil.isNotEmpty(TempUser.this.display2) && NullUtil.isEmpty(TempUser.this.display3)) {
                            TempUser.this.display3 = s;
                        }
                    }
                });

    }

    /**
     * Returns an empty string until the full constructor or setDisplay1 fills it.
     */
    public String getDisplay1() {
        return display1 == null ? "" : display1;
    }

    public void setDisplay1(String display1) {
        this.display1 = display1;
    }

    public String getDisplay2() {
        return display2 == null ? "" : display2;
    }

    public void setDisplay2(String display2) {
        this.display2 = display2;
    }

    public String getDisplay3() {
        return display3 == null ? "" : display3;
    }

    public void setDisplay3(String display3) {
        this.display3 = display3;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFriendRemark() {
        return friendRemark == null ? "" : friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public String getGroupRemark() {
        return groupRemark == null ? "" : groupRemark;
    }

    public void setGroupRemark(String groupRemark) {
        this.groupRemark = groupRemark;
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

    public String getFaceurl() {
        return faceurl == null ? "" : faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }
}
