/*
 * Builds a 4×3 grid of Buttons in code when the view is created, so the digit order, shuffled or
 * not, is fixed for the view's life. Each click reads the listener at that moment, so
 * setOnKeyChangeListener may be called after construction.
 */
package com.fenretix.sdk.wepay.ui.view.keyboard

import a.a.a.a.b.Constants

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

/**
 * Number pad for pay passwords: digits 0-9 (shuffled when Constants.isRandomKeyboard) and a
 * delete key. Each press is reported to the KeyChangeListener.
 */
class KeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var listener: KeyChangeListener? = null

    init {
        orientation = VERTICAL
        val digits = (0..9).map { it.toString() }.toMutableList()
        if (Constants.isRandomKeyboard) digits.shuffle()
        // 3 rows of 3 digits, then a blank, the last digit and delete
        val keys = digits.subList(0, 9) + listOf("", digits[9], DELETE)
        for (row in 0 until 4) {
            val line = LinearLayout(context)
            for (column in 0 until 3) {
                // Row-major index: row 3, column 1 is index 10, which is digits[9], and row 3,
                // column 0 is the blank.
                val text = keys[row * 3 + column]
                val key = Button(context)
                key.text = text
                // INVISIBLE rather than GONE keeps the blank's cell, so the last digit stays in
                // the middle column.
                key.visibility = if (text.isEmpty()) View.INVISIBLE else View.VISIBLE
                key.setOnClickListener { v ->
                    listener?.onKeyChange(v, text, if (text == DELETE) "" else text)
                }
                // Width 0 with weight 1 gives the three keys of a row equal widths.
                line.addView(key, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setOnKeyChangeListener(listener: KeyChangeListener) {
        this.listener = listener
    }

    companion object {
        private const val DELETE = "删除"
    }
}
