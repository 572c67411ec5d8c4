/*
 * Holds a ban entry: a target id, a ban time, and whether the target is a group. All three are set
 * by the constructor and can be changed through setters. getTargetId returns an empty string
 * instead of null.
 */
package com.garnonex.chat.chat.main.bean;

public class BanBean {

    private String targetId;

    private int bantime;

    private boolean isGroup;

    public BanBean(String targetId, int bantime, boolean isGroup) {
        this.targetId = targetId;
        this.bantime = bantime;
        this.isGroup = isGroup;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getTargetId() {

        return targetId == null ? "" : targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getBantime() {
        return bantime;
    }

    public void setBantime(int bantime) {
        this.bantime = bantime;
    }
}
