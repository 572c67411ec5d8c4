/*
 * Rejects any edit to a money field unless the whole text it would produce is a valid amount
 * within the limit.
 */
package com.garnonex.chat.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入: 只能输入数字和最多两位小数，且不超过 maxValue；不合格的输入不生效。
 */
public class MoneyInputFilter implements InputFilter {
    private static final Pattern MONEY = Pattern.compile("^\\d*(\\.\\d{0,2})?$");
    private final double maxValue;

    public MoneyInputFilter(double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit: dest with its dstart..dend range
        // replaced by the typed slice.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (!MONEY.matcher(result).matches()) {
            // Returning the range being replaced cancels the edit and leaves the field as it was.
            return dest.subSequence(dstart, dend);
        }
        // An empty field or a lone point can't be parsed, so both pass; "1." parses as 1.
        if (result.length() > 0 && !result.equals(".") && Double.parseDouble(result) > maxValue) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
