/*
 * Answers the confirm button of the transfer dialog shown when no card is bound. It starts the
 * consumer's activity on a password check that leads to binding a card.
 */
package com.fenretix.sdk.wepay.interfaces

import android.content.Intent

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.ui.activity.CheckPwdActivity
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

class TransferBindConfirmListener
constructor(private val consumer: TransferConsumer<*>) : Alert2ChooseDialog.OnConfirmClickListener {
    // "绑卡": checks the pay password first (sourceType 1), result under request code 100.
    override fun confirm(input: String) {
        // CheckPwdActivity sets RESULT_OK once the password passes, which comes back here under
        // code 100. It then opens BankCardActivity with businessCode TRANSFER, and that screen
        // reloads the cards through getAllCardList after binding.
        consumer.activity.startActivityForResult(Intent(consumer.activity.applicationContext, CheckPwdActivity::class.java)
                .putExtra("sourceType", 1)
                .putExtra("businessCode", AuthType.TRANSFER), 100)
    }
}
