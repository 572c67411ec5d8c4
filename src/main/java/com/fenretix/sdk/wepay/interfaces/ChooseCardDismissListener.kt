/*
 * Closes the given alert dialog whenever the view this listener is attached to is clicked.
 */
package com.fenretix.sdk.wepay.interfaces

import android.support.v7.app.AlertDialog
import android.view.View

class ChooseCardDismissListener constructor(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }

}
