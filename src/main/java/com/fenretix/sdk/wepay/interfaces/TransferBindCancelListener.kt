package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

class TransferBindCancelListener
constructor(private val consumer: TransferConsumer<*>) : Alert2ChooseDialog.OnCancelClickListener {
    // No card bound and the user declines binding one: reloads the cards for the transfer.
    override fun cancel(input: String) {
        consumer.pay.getAllCardList(AuthType.TRANSFER, "")
    }
}
