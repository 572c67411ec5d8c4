/*
 * Sets the field up once at construction; its text arrives through code, not through typing.
 */
package com.fenretix.sdk.wepay.ui.view.keyboard

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet

/**
 * Six-digit pay password field, filled from KeyboardView only: masked, no system keyboard.
 */
class PasswordEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // Characters beyond the sixth are dropped, including text set from code.
        filters = arrayOf(InputFilter.LengthFilter(6))
        showSoftInputOnFocus = false
        isCursorVisible = false
    }
}
