/*
 * Cancel-button handler for the red-envelope error dialog that calls getAllCardList for the
 * red-packet business with an empty second argument.
 */
package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

class RedEnvelopeCancelListener
constructor(private val consumer: RedEnvelopeConsumer<*>): Alert2ChooseDialog.OnCancelClickListener {
    override fun cancel(input: String) {
        consumer.pay.getAllCardList(AuthType.REDPACKET,"")
    }
}
