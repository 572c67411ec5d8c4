package com.velnetor.walletlib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velnetor.tools.utils.LogUtil;
import com.velnetor.tools.utils.ToastUtil;

/**
 * 禁止输入Emoji表情的输入框，输入监听见EmojiTextWatcher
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
        addTextChangedListener(new EmojiTextWatcher(this));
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

    static class EmojiTextWatcher
            implements TextWatcher {
        final NoEmojiEditText editText;

        EmojiTextWatcher(NoEmojiEditText editText) {
            this.editText = editText;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            // resetText is true only while the setText below runs, so the text and cursor are saved
            // only for user edits, never for the restored text.
            if (!this.editText.resetText) {
                this.editText.cursorPos = this.editText.getSelectionEnd();
                this.editText.inputAfterText = sequence.toString();
            }
        }

        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            if (!this.editText.resetText) {
                try {
                    // Single-character inserts are never checked. The inserted range starts at
                    // start and spans count characters.
                    if (count >= 2) {
                        boolean hasEmoji = NoEmojiEditText.containsEmoji(sequence.subSequence(start,
                                start + count).toString());
                        if (!hasEmoji) {
                            return;
                        }
                        this.editText.resetText = true;
                        ToastUtil.showLongToast(this.editText.mContext, "不支持输入Emoji表情符号");
                        // This setText calls back into onTextChanged with resetText true, which only
                        // clears the flag at the end.
                        this.editText.setText(this.editText.inputAfterText);
                        CharSequence text = this.editText.getText();
                        if ((text instanceof Spannable)) {
                            Selection.setSelection((Spannable) text,
                                    text.length());
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e("tag", "小米手机问题。。。");
                }
                return;
            }
            // Reached only from the callback triggered by the restoring setText above.
            this.editText.resetText = false;
        }
    }
}
