/*
 * Confirm-button handler for an Alert2ChooseDialog that opens FindPasswordActivity and passes
 * along the business code it was built with; the typed input is ignored.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.content.Intent

import com.fenretix.sdk.wepay.ui.activity.FindPasswordActivity
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

class FindPasswordConfirmListener
constructor(private val activity: Activity,private val businessCode: String) : Alert2ChooseDialog.OnConfirmClickListener {
    override fun confirm(input: String) {
        // The Intent is built on the application context but launched by the activity. The
        // receiving screen reads the code under the "businessCode" extra key.
        activity.startActivity(Intent(activity.applicationContext, FindPasswordActivity::class.java)
                //传过去
                .putExtra("businessCode", businessCode))
    }
}
