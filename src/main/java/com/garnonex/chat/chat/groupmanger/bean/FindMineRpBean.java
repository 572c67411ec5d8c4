package com.garnonex.chat.chat.groupmanger.bean;

import java.util.List;

/**
 * Reply of "checkrpmessage", not wrapped in Respose: red packets of the group that were not
 * taken, mine and other members', and a tip (time) about how long they are kept.
 */
public class FindMineRpBean {

    private int code;
    private String message;
    private String time;
    private List<GroupDetailBean> myDetail;
    private List<GroupDetailBean> groupDetail;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<GroupDetailBean> getMyDetail() {
        return myDetail;
    }

    public void setMyDetail(List<GroupDetailBean> myDetail) {
        this.myDetail = myDetail;
    }

    public List<GroupDetailBean> getGroupDetail() {
        return groupDetail;
    }

    public void setGroupDetail(List<GroupDetailBean> groupDetail) {
        this.groupDetail = groupDetail;
    }

    /**
     * One packet; isReSend "1" marks one that was already sent again.
     */
    public static class GroupDetailBean {

        private String userid;
        private String nickname;
        private String faceurl;
        private String content;
        private String amount;
        private String copTime;
        private String mfOrderNo;
        private String isReSend;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getFaceurl() {
            return faceurl;
        }

        public void setFaceurl(String faceurl) {
            this.faceurl = faceurl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCopTime() {
            return copTime;
        }

        public void setCopTime(String copTime) {
            this.copTime = copTime;
        }

        public String getMfOrderNo() {
            return mfOrderNo;
        }

        public void setMfOrderNo(String mfOrderNo) {
            this.mfOrderNo = mfOrderNo;
        }

        public String getIsReSend() {
            return isReSend;
        }

        public void setIsReSend(String isReSend) {
            this.isReSend = isReSend;
        }

    }
}
