package com.velnetor.walletlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 禁止输入Emoji表情的输入框，输入监听见NoEmojiEditText$1
 */
public class NoEmojiEditText extends EditText {
    int cursorPos;
    String inputAfterText;
    boolean resetText;
    Context mContext;

    public NoEmojiEditText(Context context) {
        super(context);
        init(context);
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        addTextChangedListener(new NoEmojiEditText$1(this));
    }

    /**
     * 是否含有Emoji等非文本字符
     */
    static boolean containsEmoji(String source) {
        for (int i = 0; i < source.length(); i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return true;
            }
        }
        return false;
    }
}
