package com.garnonex.chat.chat.main.bean;

/**
 * A favourite message ("personal_query"). objectName is the RongCloud type (RC:TxtMsg, RC:ImgMsg,
 * RC:VcMsg); content is the text, the image URL or the voice JSON. idx is the paging cursor and
 * msgUID identifies the favourite for deletion.
 */
public class MyCollectionDetailsBean {

    private String idx;
    private String msgUID;
    private String objectName;
    private String content;
    private String nickName;
    private String faceUrl;
    private String createTime;

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getMsgUID() {
        return msgUID;
    }

    public void setMsgUID(String msgUID) {
        this.msgUID = msgUID;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
