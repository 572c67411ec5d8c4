package com.garnonex.chat.chat.main.bean;

/**
 * Alipay profile of the signed-in user ("userinfo"), parsed with Gson from the reply's data.
 */
public class AlipayUserInfoBean {

    private String avatar;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
