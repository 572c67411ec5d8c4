/*
 * Confirm-button handler for the single-button red-envelope notice; it makes the same
 * getAllCardList call as RedEnvelopeCancelListener.
 */
package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

class RedEnvelopeConfirmListener
constructor(private val consumer: RedEnvelopeConsumer<*>) : Alert2ChooseDialog.OnConfirmClickListener {
    override fun confirm(input: String) {
        consumer.pay.getAllCardList(AuthType.REDPACKET,"")
    }
}
