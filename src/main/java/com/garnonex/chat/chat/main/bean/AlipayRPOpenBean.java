package com.garnonex.chat.chat.main.bean;

/**
 * Result of opening a red packet, parsed with Gson from the reply's data. remain is the number of
 * packets left, handed to the open callback as text; a non-empty logonid is stored in the user.
 */
public class AlipayRPOpenBean {

    private String logonid;
    private int remain;

    public String getLogonid() {
        return logonid;
    }

    public int getRemain() {
        return remain;
    }
}
