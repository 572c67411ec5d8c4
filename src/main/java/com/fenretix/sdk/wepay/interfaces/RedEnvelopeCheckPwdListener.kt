/*
 * Confirm-button handler for the red-envelope error dialog that opens CheckPwdActivity from the
 * consumer's activity, tagged with source type 1 and the red-packet business code.
 */
package com.fenretix.sdk.wepay.interfaces

import android.content.Intent

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.ui.activity.CheckPwdActivity
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

class RedEnvelopeCheckPwdListener : Alert2ChooseDialog.OnConfirmClickListener {
    private var consumer: RedEnvelopeConsumer<*>


    constructor(consumer: RedEnvelopeConsumer<*>) {
        this.consumer = consumer
    }

    override fun confirm(input: String) {
        // The result returns to consumer.activity's onActivityResult under request code 100.
        consumer.activity.startActivityForResult(Intent(consumer.activity.applicationContext, CheckPwdActivity::class.java)
                .putExtra("sourceType", 1)
                .putExtra("businessCode", AuthType.REDPACKET), 100)
    }
}
