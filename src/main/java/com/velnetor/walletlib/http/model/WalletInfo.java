/*
 * Wallet summary response with the balance and frozen amount as strings and several int fields.
 * For isHasPwd, 1 means set, the same value MainActivity.setPwdFlag stores locally.
 */
package com.velnetor.walletlib.http.model;

/**
 * 我的钱包信息
 */
public class WalletInfo extends BaseModel {
    public String balance;
    public int userCardCount;
    /**
     * 0:未设置支付密码 1:已设置
     */
    public int isHasPwd;
    public int isSupportRedEnvelope;
    public int isSupportQuickRedeem;
    public int serviceChargeRedeem;
    public int inType;
    public boolean freezeExist;
    public String freezeBlance;
    public String avatar;
    public String qrCode;
    public String codePayLimit;
}
