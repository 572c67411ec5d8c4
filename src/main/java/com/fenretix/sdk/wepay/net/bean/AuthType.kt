package com.fenretix.sdk.wepay.net.bean

/**
 * 业务码: the source passed to WalletPay.evoke and the businessCode the SDK screens pass on.
 * Each value is its own name, so AuthTypeName.valueOf(source) finds its log name.
 */
object AuthType {
    const val RECHARGE = "RECHARGE"//充值
    const val WITHHOLDING = "WITHHOLDING"//提现
    const val TRANSFER = "TRANSFER"//转账
    const val REDPACKET = "REDPACKET"//红包
    const val ACCESS_SAFETY = "ACCESS_SAFETY"//安全管理
    const val ACCESS_CARDlIST = "ACCESS_CARDlIST"//我的银行卡
    const val VERIFY_CERT = "VERIFY_CERT"//安装证书
    const val FIRSTSET_PASSWORD = "FIRSTSET_PASSWORD"//首次设置密码
}
