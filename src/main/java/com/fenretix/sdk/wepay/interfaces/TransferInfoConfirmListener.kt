package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

class TransferInfoConfirmListener
constructor(private val consumer: TransferConsumer<*>) : Alert2ChooseDialog.OnConfirmClickListener {
    // Card information was wrong: reloads every card for the transfer.
    override fun confirm(input: String) {
        consumer.pay.getAllCardList(AuthType.TRANSFER, "")
    }
}
