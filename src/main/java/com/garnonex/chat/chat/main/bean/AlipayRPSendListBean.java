package com.garnonex.chat.chat.main.bean;

import java.util.List;

/**
 * Red packets I sent ("mypacketsend"). The reply's data is a bare array, which the caller wraps as
 * {"list": ...} before Gson parses it.
 */
public class AlipayRPSendListBean {

    private List<DetailInfo> list;

    public List<DetailInfo> getList() {
        return list;
    }

    /**
     * One sent packet: type "1" lucky, "2" personal, else normal; unit parts, remain not yet taken.
     * idx is the paging cursor.
     */
    public static class DetailInfo {

        private String idx;
        private String packetid;
        private String type;
        private String createdate;
        private String amount;
        private int unit;
        private int remain;

        public String getIdx() {
            return idx;
        }

        public String getPacketid() {
            return packetid;
        }

        public String getType() {
            return type;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getAmount() {
            return amount;
        }

        public int getUnit() {
            return unit;
        }

        public int getRemain() {
            return remain;
        }

    }
}
