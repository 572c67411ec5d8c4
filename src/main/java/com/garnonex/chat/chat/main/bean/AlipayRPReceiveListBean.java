package com.garnonex.chat.chat.main.bean;

import java.util.List;

/**
 * Red packets I opened ("mypacketopen"). The reply's data is a bare array, which the caller wraps
 * as {"list": ...} before Gson parses it.
 */
public class AlipayRPReceiveListBean {

    private List<DetailInfo> list;

    public List<DetailInfo> getList() {
        return list;
    }

    /**
     * One opened packet; idx is the paging cursor.
     */
    public static class DetailInfo {

        private String idx;
        private String packetid;
        private String nickname;
        private String faceurl;
        private String createdate;
        private String amount;

        public String getIdx() {
            return idx;
        }

        public String getPacketid() {
            return packetid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFaceurl() {
            return faceurl;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getAmount() {
            return amount;
        }

    }
}
