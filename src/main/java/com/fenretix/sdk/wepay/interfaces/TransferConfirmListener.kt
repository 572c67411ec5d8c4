/*
 * Answers the forget-password choice of the transfer dialog by opening password recovery from the
 * consumer's activity.
 */
package com.fenretix.sdk.wepay.interfaces

import android.content.Intent

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.ui.activity.FindPasswordActivity
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

class TransferConfirmListener
constructor(private val consumer: TransferConsumer<*>) : Alert2ChooseDialog.OnConfirmClickListener {
    // "忘记密码" after a wrong password: opens FindPasswordActivity for the transfer.
    override fun confirm(input: String) {
        // A plain startActivity, so no result comes back; FindPasswordActivity just closes after
        // the reset.
        consumer.activity.startActivity(Intent(consumer.activity.applicationContext, FindPasswordActivity::class.java)
                .putExtra("businessCode", AuthType.TRANSFER))
    }
}
