/*
 * Holds a groupid and token pair, and both getters return an empty string instead of null, so
 * callers need no null checks.
 */
package com.garnonex.chat.chat.main.bean;

public class TokenBean {

    private String groupid;
    private String token;

    public String getGroupid() {
        return groupid== null ? "" : groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getToken() {
        return token== null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
