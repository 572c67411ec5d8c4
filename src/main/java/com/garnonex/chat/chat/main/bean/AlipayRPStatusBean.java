package com.garnonex.chat.chat.main.bean;

/**
 * Red packet state before opening, parsed with Gson (the same JSON is handed on to the open screen).
 * status: 0 can be opened, 1 already opened by me, 2 expired, 3 all taken, 4 sent by me, 5 error.
 * type 1 is a lucky (random amount) packet.
 */
public class AlipayRPStatusBean {

    private int status;
    private String packetid;
    private String fromuserid;
    private String nickname;
    private String faceurl;
    private String summary;
    private int type;

    public int getStatus() {
        return status;
    }

    public String getPacketid() {
        return packetid;
    }

    public String getFromuserid() {
        return fromuserid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public String getSummary() {
        return summary;
    }

    public int getType() {
        return type;
    }
}
