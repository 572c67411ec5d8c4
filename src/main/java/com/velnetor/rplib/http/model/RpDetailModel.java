/*
 * Envelope detail response that adds the sender, the greeting and the current user's grab result
 * to the base status fields.
 */
package com.velnetor.rplib.http.model;

/**
 * 红包详情
 */
public class RpDetailModel extends BaseModel {
    public String senderName;
    public String senderAvatar;
    public String envelopeMessage;
    /**
     * 当前用户领到的金额，未领到为空
     */
    public String grabMoney;
    /**
     * 领取情况，如"已领取3/5个"
     */
    public String grabTip;
}
