/*
 * Withdrawal-info response. BankSettingActivity reads only accountList from it. Money values
 * arrive as strings, and the two service-charge rates arrive as doubles.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

/**
 * 提现信息：可用银行卡、余额、手续费率和额度
 */
public class DepositInfoModel extends BaseModel {
    public List<BankCardModel> accountList;
    public String balance;
    public String quickRedeemMoneyLeft;
    public String maxDayQuickRedeemMoney;
    public String redeemMin;
    public String redeemDesc1;
    public double serviceCharge;
    public double showServiceCharge;
}
