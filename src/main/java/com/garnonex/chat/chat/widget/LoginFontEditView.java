/*
 * EditText that loads a font from login_ttf.ttf through PinyinUtils.getTypeface when it is built.
 * It also switches its text size between 18sp and 12sp depending on whether it holds any text. All
 * three constructors call the same setup once, so each instance gets exactly one watcher.
 */
package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.garnonex.chat.chat.utils.PinyinUtils;

public class LoginFontEditView extends AppCompatEditText {

    public LoginFontEditView(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public LoginFontEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public LoginFontEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // The font is loaded once per instance, during construction.
        Typeface customFont = PinyinUtils.getTypeface("login_ttf.ttf", context);
        setTypeface(customFont);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The resize runs after each edit, so it follows the final content. Typing the
                // first character turns 12sp into 18sp, and deleting the last character turns it
                // back. Until the first edit, the size is whatever the XML or theme set.
                if(editable.length() > 0){
                    setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                }else {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                }
            }
        });

    }


}
