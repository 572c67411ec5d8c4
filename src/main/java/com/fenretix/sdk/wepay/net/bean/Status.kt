package com.fenretix.sdk.wepay.net.bean

/** Request status in replies, and the status handed to WalletPay.WalletPayCallback. */
object Status {
    const val SUCCESS = "SUCCESS"
    const val FAIL = "FAIL"
    const val PROCESS = "PROCESS"
    const val CANCEL = "CANCEL"
}
