package com.fenretix.sdk.wepay.ui.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle

import com.fenretix.sdk.wepay.R

/**
 * The SDK's waiting indicator while a request runs; it can't be cancelled by the user.
 */
class LoadingDialog(activity: Activity?) : Dialog(activity, R.style.WepayLoadingDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wepay_dialog_loading)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
