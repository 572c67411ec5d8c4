/*
 * Each call makes and shows a new short toast.
 */
package com.fenretix.wepay.utlis

import android.content.Context
import android.widget.Toast

object ToastUtil {
    fun showToast(context: Context, msg: String?) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
