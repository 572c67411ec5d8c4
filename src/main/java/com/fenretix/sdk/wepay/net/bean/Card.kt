package com.fenretix.sdk.wepay.net.bean

/**
 * A bound bank card, or the balance entry the pay dialog adds (bankCardType BALANCE).
 * bankLogo is a Base64 image, or CardType.BALANCE for the balance entry.
 */
class Card {
    var id: String = ""
    var bankName: String? = ""
    var bankLogo: String = ""
    var bankCardType: String = ""
    var bankCardNumberDesc: String? = ""
    var phoneNumber: String = ""
    var isBalanceFoot: Boolean = false
}
