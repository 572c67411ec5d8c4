package com.fenretix.sdk.wepay.net.bean

/** Order status of a red packet. */
object RedEnvelopeStatus {
    const val SEND = "SEND"
    const val FAIL = "FAIL"
    const val PROCESS = "PROCESS"
}
