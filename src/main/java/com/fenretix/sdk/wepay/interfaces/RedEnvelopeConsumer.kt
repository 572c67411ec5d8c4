/*
 * Handles a red-envelope request result delivered through an RxJava Consumer. It first hides the
 * loading dialog. It then either maps the order status to a status string for walletPayCallback,
 * or, for three known error codes, shows an Alert2ChooseDialog whose buttons lead to findPassword,
 * a card-list reload or the password check. The red-envelope listener classes hold this consumer
 * and read its pay and activity fields. Branches that open a dialog never call walletPayCallback
 * themselves.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.text.TextUtils

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.ErrorCode
import com.fenretix.sdk.wepay.net.bean.RedEnvelopeStatus
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

import io.reactivex.functions.Consumer

class RedEnvelopeConsumer<T>
constructor(val pay: WalletPay, val activity: Activity) : Consumer<Beans.RedEnvelopeResult> {
    override fun accept(redEnvelopeResult: Beans.RedEnvelopeResult) {
        pay.hideLoadingDialog()
        val alertDialog = Alert2ChooseDialog()
        // A successful call still carries an order status: FAIL, PROCESS and SEND map to FAIL,
        // PROCESS and SUCCESS, and any other value is reported as PROCESS with a message.
        if (redEnvelopeResult.status == Status.SUCCESS) {
            var resultStatus: String
            var errorMessage: String
            if (redEnvelopeResult.orderStatus == RedEnvelopeStatus.FAIL) {
                resultStatus = Status.FAIL
                // errorMessage wins over cause, and the fixed fallback text is used only when both
                // are empty; e.g. cause "x" with an empty errorMessage gives "x".
                errorMessage = if (!TextUtils.isEmpty(redEnvelopeResult.cause)) redEnvelopeResult.cause else "未知异常"
                errorMessage = if (!TextUtils.isEmpty(redEnvelopeResult.errorMessage)) redEnvelopeResult.errorMessage else errorMessage
            } else if (redEnvelopeResult.orderStatus == RedEnvelopeStatus.PROCESS) {
                resultStatus = Status.PROCESS
                errorMessage = ""
            } else if (redEnvelopeResult.orderStatus == RedEnvelopeStatus.SEND) {
                resultStatus = Status.SUCCESS
                errorMessage = ""
            } else {
                // Unrecognised order status: reported as still processing, but with the best
                // available message attached.
                resultStatus = Status.PROCESS
                errorMessage = if (!TextUtils.isEmpty(redEnvelopeResult.cause)) redEnvelopeResult.cause else "未知异常"
                errorMessage = if (!TextUtils.isEmpty(redEnvelopeResult.errorMessage)) redEnvelopeResult.errorMessage else errorMessage
            }
            pay.walletPayCallback.callback(AuthType.REDPACKET, resultStatus, errorMessage)
        } else {
            var errorMessage: String
            // The dialog built above is used only by this branch and the next two; findPassword
            // receives it together with the cause.
            if (ErrorCode.EJ0000302 == redEnvelopeResult.code) {
                pay.findPassword(alertDialog, activity, redEnvelopeResult.cause, AuthType.REDPACKET)
            } else if (ErrorCode.EJ0000120 == redEnvelopeResult.code) {
                // Single-button notice; its confirm action reloads the card list.
                alertDialog.showMessage(activity, redEnvelopeResult.cause, "", "确定")
                alertDialog.setOnConfirmClickListener(RedEnvelopeConfirmListener(this))
            } else if (ErrorCode.EJ0000121 == redEnvelopeResult.code) {
                // Two buttons: cancel reloads the card list, and confirm opens CheckPwdActivity.
                alertDialog.showMessage(activity, redEnvelopeResult.cause, "确定", "绑卡")
                alertDialog.setOnCancleClickListener(RedEnvelopeCancelListener(this))
                alertDialog.setOnConfirmClickListener(RedEnvelopeCheckPwdListener(this))
            } else {
                // Any other error code is reported straight to the callback as FAIL, with the same
                // message preference as above.
                errorMessage = if (!TextUtils.isEmpty(redEnvelopeResult.cause)) redEnvelopeResult.cause else "未知异常"
                errorMessage = if (!TextUtils.isEmpty(redEnvelopeResult.errorMessage)) redEnvelopeResult.errorMessage else errorMessage
                pay.walletPayCallback.callback(AuthType.REDPACKET, Status.FAIL, errorMessage)
            }
        }
    }


}
