package com.fenretix.sdk.wepay.net.bean

object CardType {
    const val DEBIT_CARD = "DEBIT_CARD"//借记卡
    const val CREDIT_CARD = "CREDIT_CARD"//信用卡
    /** Card type and bankLogo of the balance entry in the card lists. */
    const val BALANCE = "BALANCE"
}
