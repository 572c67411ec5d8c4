/*
 * Turns a transfer request result into either a walletPayCallback call or an error dialog, in the
 * same way as the red-envelope consumer but with transfer-specific listeners. For a successful
 * call, the transfer status is mapped to FAIL, PROCESS or SUCCESS, and an unrecognised status
 * counts as FAIL. A failed call with code EJ0000302, EJ0000120 or EJ0000121 opens an
 * Alert2ChooseDialog and leaves the outcome to that dialog's listeners, each of which is given
 * this consumer. Any other code is reported as FAIL.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.text.TextUtils

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.ErrorCode
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.bean.TransferStatus
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

import io.reactivex.functions.Consumer

/**
 * 转账请求结果处理
 */
class TransferConsumer<T>
constructor(val pay: WalletPay, val activity: Activity) : Consumer<Beans.TransferResult> {
    override fun accept(transferResult: Beans.TransferResult) {
        // The loading indicator is dismissed before any branch runs, so it closes even when a
        // dialog follows.
        pay.hideLoadingDialog()
        val alertDialog = Alert2ChooseDialog()
        if (transferResult.status == Status.SUCCESS) {
            // lateinit lets each when branch assign both values; every branch sets both, so
            // reading them afterwards cannot throw.
            lateinit var resultStatus: String
            lateinit var errorMessage: String
            when {
            //转账申请失败--原因
                transferResult.transferStatus == TransferStatus.FAIL -> {
                    resultStatus = Status.FAIL
                    // errorMessage takes priority over cause; the fixed fallback applies only when
                    // both are empty.
                    errorMessage = if (!TextUtils.isEmpty(transferResult.cause)) transferResult.cause else "未知异常"
                    errorMessage = if (!TextUtils.isEmpty(transferResult.errorMessage)) transferResult.errorMessage else errorMessage
                }
            //转账正在处理中
                transferResult.transferStatus == TransferStatus.PROCESS -> {
                    resultStatus = Status.PROCESS
                    errorMessage = ""
                }
            //转账成功
                transferResult.transferStatus == TransferStatus.SEND -> {
                    resultStatus = Status.SUCCESS
                    errorMessage = ""
                }
            //转账状态-其它-失败
                else -> {
                    // Any other transfer status counts as failure, not as processing.
                    resultStatus = Status.FAIL
                    errorMessage = if (!TextUtils.isEmpty(transferResult.cause)) transferResult.cause else "未知异常"
                    errorMessage = if (!TextUtils.isEmpty(transferResult.errorMessage)) transferResult.errorMessage else errorMessage
                }
            }
            pay.walletPayCallback.callback(AuthType.TRANSFER, resultStatus, errorMessage)
        } else {
            val resultStatus: String
            var errorMessage: String
            when {
                // Code EJ0000302 shows a two-button dialog with TransferCancelListener and
                // TransferConfirmListener attached; no callback is made here.
                ErrorCode.EJ0000302 == transferResult.code -> {
                    alertDialog.showMessage(activity, transferResult.cause, "重试", "忘记密码")
                    alertDialog.setOnCancleClickListener(TransferCancelListener(this))
                    alertDialog.setOnConfirmClickListener(TransferConfirmListener(this))
                }
                ErrorCode.EJ0000120 == transferResult.code -> {
                    // The third argument is empty, and only a confirm listener is attached.
                    alertDialog.showMessage(activity, transferResult.cause, "", "确定")
                    alertDialog.setOnConfirmClickListener(TransferInfoConfirmListener(this))
                }
                ErrorCode.EJ0000121 == transferResult.code -> {
                    alertDialog.showMessage(activity, transferResult.cause, "确定", "绑卡")
                    alertDialog.setOnCancleClickListener(TransferBindCancelListener(this))
                    alertDialog.setOnConfirmClickListener(TransferBindConfirmListener(this))
                }
                else -> {
                    // Codes not listed above skip the dialog and report FAIL directly.
                    resultStatus = Status.FAIL
                    errorMessage = if (!TextUtils.isEmpty(transferResult.cause)) transferResult.cause else "未知异常"
                    errorMessage = if (!TextUtils.isEmpty(transferResult.errorMessage)) transferResult.errorMessage else errorMessage
                    pay.walletPayCallback.callback(AuthType.TRANSFER, resultStatus, errorMessage)
                }
            }
        }
    }
}
