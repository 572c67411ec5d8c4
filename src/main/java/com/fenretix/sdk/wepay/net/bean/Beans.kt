package com.fenretix.sdk.wepay.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Replies of WepayApi. A request succeeded only when status is SUCCESS; anything else (a missing
 * status too, as in the payment server's decline reply) is a failure described by code and cause.
 */
class Beans {
    open class Result {
        var status: String = ""
        var code: String = ""
        @SerializedName(value = "cause", alternate = ["msg", "message"])
        var cause: String = ""
        var errorMessage: String = ""
    }

    class ValidateTokenResult : Result() {
        var businessType: String = ""
        var walletId: String = ""
        /** Amount of the business, in cents. */
        var amount: String = "0"
        var hasPassword: Boolean = false
        var authItems: List<String>? = null
    }

    class WalletResult : Result() {
        /** In cents. */
        var balance: String = "0"
        var cardList: List<Card>? = null
    }

    class AuthSource : Result() {
        /** AUTH_USER (identity), AUTH_PERSON (live detection). */
        var authItems: List<String>? = null
    }

    class TransferResult : Result() {
        var transferStatus: String = ""
    }

    class RedEnvelopeResult : Result() {
        var orderStatus: String = ""
    }

    class WithdrawResult : Result() {
        var withholdingStatus: String = ""
    }

    class DepositResult : Result() {
        var orderStatus: String = ""
    }

    /** certificate: the issued PKCS12 store, Base64. */
    class CertificateResult : Result() {
        var certificate: String = ""
    }
}
