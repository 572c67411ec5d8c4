/*
 * Resets the payment dialog's entry state when the dialog is dismissed. The password field is
 * emptied, and the list passed in is cleared in place, so the caller's own reference also ends up
 * empty.
 */
package com.fenretix.sdk.wepay.interfaces

import android.content.DialogInterface

import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText

import java.util.ArrayList

class PayDialogDismissListener : DialogInterface.OnDismissListener {
    private var password: PasswordEditText

    private var aList: ArrayList<Array<String>>

    constructor(password: PasswordEditText, aList: ArrayList<Array<String>>) {
        this.password = password
        this.aList = aList
    }

    override fun onDismiss(dialog: DialogInterface) {
        // text!! throws if the field's Editable is null.
        password.text!!.clear()
        aList.clear()
    }


}
