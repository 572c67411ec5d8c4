/*
 * Extends the withdrawal info with a new-user flag, an online-banking balance as text, and
 * provinces that reuse ProvinceModel.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

/**
 * 快速提现信息，在提现信息之外带网银余额和开户行省份
 */
public class CardAbleRequestModel extends DepositInfoModel {
    public int isNewUser;
    public String onlineBankingBalance;
    public List<ProvinceModel> provinceList;
}
