package com.fenretix.sdk.wepay.net.bean

/** How a payment is paid: from a bound bank card or from the wallet balance. */
object TransferPaytype {
    const val BANK_CARD = "BANK_CARD"
    const val BALANCE = "BALANCE"
}
