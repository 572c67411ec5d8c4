package com.garnonex.chat.chat.main.bean;

import java.util.List;

/**
 * Red packet details, parsed with Gson from the reply's data: the sender's packet (send), who
 * opened it and how much (open), a status line and whether the sender may still ask for a refund.
 */
public class AlipayRPDetailsBean {

    private send send;
    private List<open> open;
    private String status;
    private boolean isRefund;

    public send getSend() {
        return send;
    }

    public List<open> getOpen() {
        return open;
    }

    public String getStatus() {
        return status;
    }

    public boolean isRefund() {
        return isRefund;
    }

    /**
     * The packet as sent. type 1 is a lucky packet; unit is the number of parts.
     */
    public static class send {

        private String faceurl;
        private String nickname;
        private String summary;
        private int type;
        private int unit;

        public String getFaceurl() {
            return faceurl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSummary() {
            return summary;
        }

        public int getType() {
            return type;
        }

        public int getUnit() {
            return unit;
        }

    }

    /**
     * One opening: the user, the time and the amount taken (a decimal string).
     */
    public static class open {

        private String userid;
        private String nickname;
        private String faceurl;
        private String createdate;
        private String amount;

        public String getUserid() {
            return userid;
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
