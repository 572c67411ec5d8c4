package com.fenretix.sdk.wepay.net.bean

/** Order status of a recharge or withdrawal. */
object DepositStatus {
    const val SUCCESS = "SUCCESS"
    const val FAIL = "FAIL"
    const val PROCESS = "PROCESS"
    const val CANCEL = "CANCEL"
}
