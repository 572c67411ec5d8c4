/*
 * FrameLayout wrapping one full-size EditText for a numeric password. A length filter limits input
 * to six characters. A text watcher calls the registered listener whenever the text reaches
 * exactly six.
 */
package com.velnetor.tools.view.passwordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.velnetor.tools.R;

/**
 * 六位数字支付密码输入框，输满六位时回调onInputFinish
 */
public class GridPasswordView extends FrameLayout {
    private static final int LENGTH = 6;
    private final EditText editText;
    private onPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.jrmf_b_bg_pwd);
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setGravity(Gravity.CENTER);
        // Number class with the password variation, so a numeric keypad is offered and the digits
        // are masked.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Input beyond six characters is dropped, so the text never goes past the length the
        // listener waits for.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Spaces the characters one em apart.
        editText.setLetterSpacing(1f);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves six characters, so deleting a digit and
                // retyping it calls the listener again. clearPassword empties the text and does
                // not fire.
                if (s.length() == LENGTH && listener != null) {
                    listener.onInputFinish(s.toString());
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getPassWord() {
        return editText.getText().toString();
    }

    public void clearPassword() {
        editText.setText("");
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnPasswordChangedListener(onPasswordChangedListener listener) {
        this.listener = listener;
    }

    public interface onPasswordChangedListener {
        void onInputFinish(String psw);
    }
}
