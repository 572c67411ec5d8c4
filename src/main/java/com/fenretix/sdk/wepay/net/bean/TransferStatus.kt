package com.fenretix.sdk.wepay.net.bean

/** Order status of a transfer. */
object TransferStatus {
    const val SEND = "SEND"
    const val FAIL = "FAIL"
    const val PROCESS = "PROCESS"
}
