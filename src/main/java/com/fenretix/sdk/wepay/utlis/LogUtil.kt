/*
 * Debug-level logging under one fixed tag, for filtering.
 */
package com.fenretix.sdk.wepay.utlis

import android.util.Log

object LogUtil {
    private const val TAG = "WalletPay"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}
