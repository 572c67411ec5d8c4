package com.fenretix.sdk.wepay.ui.view.keyboard

import android.view.View

interface KeyChangeListener {
    /**
     * key: the text of the pressed key; str: its value for the password, empty for the delete key.
     */
    fun onKeyChange(view: View?, key: String?, str: String?)
}
