package com.velnetor.rplib.bean;

import com.velnetor.rplib.http.model.BaseModel;

/**
 * 拆红包结果
 */
public class GrabRpBean extends BaseModel {
    /**
     * 0:领取成功 3:已过期 4:已领完
     */
    public int envelopeStatus;
    /**
     * 当前用户是否领到过该红包
     */
    public boolean isHadGrabRp;
    /**
     * 剩余个数，0表示被领完
     */
    public int hasLeft;
}
