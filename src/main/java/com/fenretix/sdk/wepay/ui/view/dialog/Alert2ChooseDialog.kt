/*
 * Builds a new non-cancelable AlertDialog on each showMessage call and routes button clicks to
 * whichever listeners are stored at click time. Confirm calls the OnConfirmClickListener first and
 * then the View.OnClickListener, each only if it is set.
 */
package com.fenretix.sdk.wepay.ui.view.dialog

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View

/**
 * A message with up to two buttons: cancel (left, left out when its text is empty) and confirm.
 * The listeners may be set after showMessage; they are read when a button is clicked.
 */
class Alert2ChooseDialog {
    private var confirmListener: OnConfirmClickListener? = null
    private var confirmClickListener: View.OnClickListener? = null
    private var cancelListener: OnCancelClickListener? = null

    interface OnConfirmClickListener {
        fun confirm(input: String)
    }

    interface OnCancelClickListener {
        fun cancel(input: String)
    }

    fun showMessage(activity: Activity?, message: String?, cancelText: String, confirmText: String) {
        // With no activity or a finishing one, nothing is shown, so no listener ever runs.
        if (activity == null || activity.isFinishing) return
        val builder = AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText) { dialog, _ ->
                    dialog.dismiss()
                    // Both confirm listeners get no input: the typed one gets an empty string, the
                    // view one a null view.
                    confirmListener?.confirm("")
                    confirmClickListener?.onClick(null)
                }
        // Without cancel text there is no negative button, and since the dialog can't be
        // cancelled, confirm is then the only way out.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText) { dialog, _ ->
                dialog.dismiss()
                cancelListener?.cancel("")
            }
        }
        builder.show()
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener) {
        confirmListener = listener
    }

    fun setOnConfirmClickListener(listener: View.OnClickListener) {
        confirmClickListener = listener
    }

    fun setOnCancleClickListener(listener: OnCancelClickListener) {
        cancelListener = listener
    }
}
