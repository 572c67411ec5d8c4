/*
 * One bound bank card as the server sends it. BankSettingActivity shows bankName with the
 * bankCardNoDesc text, and the province and city fields give the card's branch location.
 */
package com.velnetor.walletlib.http.model;

/**
 * 已绑定的银行卡
 */
public class BankCardModel {
    public String bankCardNo;
    public String bankCardNoDesc;
    public String bankName;
    public String logo_url;
    /**
     * 1:已成功转账过，开户行省市已确定
     */
    public int isTransferSuc;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
}
