/*
 * Supported-bank response whose bankList strings SupportBankCardActivity appends directly to its
 * list.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

/**
 * 支持的银行名称列表
 */
public class BankListResponse extends BaseModel {
    public List<String> bankList;
}
