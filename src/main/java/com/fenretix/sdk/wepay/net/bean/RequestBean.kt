package com.fenretix.sdk.wepay.net.bean

/**
 * Request bodies of WepayApi, sent as JSON.
 */
class RequestBean {
    class ValidateToken(val token: String?)

    class IsEncryption(val isEncryption: Boolean)

    class BusinessCode(val businessCode: String)

    /** Transfers and red packets: password keys joined by ";", paid by card or balance. */
    class Transfer(val token: String?, val bindCardId: String, val password: String, val paymentModel: String)

    /** Recharges and withdrawals, always through the given card. */
    class Withdraw(val token: String?, val bindCardId: String, val password: String)

    class Password(val token: String?, val password: String)

    class FindPassword(val token: String?, val name: String, val idCardNo: String, val password: String)

    class AuthUser(val token: String?, val name: String, val idCardNo: String)

    /** photo: the live-detection picture, Base64. */
    class AuthPerson(val token: String?, val photo: String)

    class BindCard(val token: String?, val bankCardNumber: String, val phoneNumber: String)

    /** Asks the server to issue this device's client certificate. */
    class Certificate(val token: String?, val deviceId: String?)
}
