/*
 * Stored record holding a redPacket string or a transferId string together with a userId, keyed by
 * a long id that starts at 0 and is set by RedPacketBeanCursor.put.
 */
package com.garnonex.chat.chat.main.bean;

public class RedPacketBean {

    private long id;

    private String redPacket;
    private String userId;
    private String transferId;

    public RedPacketBean() {
    }

    public RedPacketBean(String redPacket, String userId) {
        this.redPacket = redPacket;
        this.userId = userId;
    }

    /**
     * flag is never read; it only gives this overload a signature distinct from the (redPacket,
     * userId) one, and here the first string fills transferId instead.
     */
    public RedPacketBean(String transferId, String userId, boolean flag) {
        this.transferId = transferId;
        this.userId = userId;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTransferId() {
        return transferId == null ? "" : transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public String getRedPacket() {
        return redPacket == null ? "" : redPacket;
    }

    public void setRedPacket(String redPacket) {
        this.redPacket = redPacket;
    }
}
