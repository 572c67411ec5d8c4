package com.fenretix.sdk.wepay.net.bean

/**
 * The business an evoke call starts, by AuthType value; code is the name the SDK logs.
 */
enum class AuthTypeName(val code: String) {
    RECHARGE("充值"),
    WITHHOLDING("提现"),
    TRANSFER("转账"),
    REDPACKET("红包"),
    ACCESS_SAFETY("安全管理"),
    ACCESS_CARDlIST("我的银行卡")
}
