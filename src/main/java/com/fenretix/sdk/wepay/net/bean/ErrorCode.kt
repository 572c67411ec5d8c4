/*
 * Error codes carried in a reply's code field for payment failures.
 */
package com.fenretix.sdk.wepay.net.bean

object ErrorCode {
    const val EJ0000302 = "EJ0000302"//支付密码错误
    const val EJ0000120 = "EJ0000120"//银行卡信息有误
    const val EJ0000121 = "EJ0000121"//未绑定银行卡
}
