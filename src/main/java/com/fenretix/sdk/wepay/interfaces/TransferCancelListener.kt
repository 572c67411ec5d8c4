package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

class TransferCancelListener
constructor(private val consumer: TransferConsumer<*>) : Alert2ChooseDialog.OnCancelClickListener {
    // "重试" after a wrong password: reloads the cards and shows the pay dialog again.
    override fun cancel(input: String) {
        consumer.pay.getAllCardList(AuthType.TRANSFER, "")
    }
}
