/*
 * Plain holder for province and city codes and names, plus cardNoShortValid.
 */
package com.velnetor.walletlib.entity;

/**
 * 开户银行所在地区
 */
public class BankArea {
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String cardNoShortValid;
}
