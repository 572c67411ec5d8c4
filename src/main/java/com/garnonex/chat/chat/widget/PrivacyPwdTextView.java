package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.garnonex.chat.R;

/**
 * Password field fed by the screens' own number pads: the text is the password, drawn as a row
 * of PWD_LENGTH boxes with a dot for each character entered. Text longer than PWD_LENGTH is
 * refused, and so is any change while locked. Reaching PWD_LENGTH characters calls the finish
 * listener; the screen locks the field itself while it checks the password.
 */
public class PrivacyPwdTextView extends AppCompatTextView {
    /**
     * Number of characters (and boxes); screens switch it between 4, 6 and 8.
     */
    public int PWD_LENGTH = 6;
    private boolean mLocked;
    private OnInputFinishListener mListener;
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PrivacyPwdTextView(Context context) {
        this(context, null);
    }

    public PrivacyPwdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mBoxPaint.setColor(ContextCompat.getColor(context, R.color.widget_pwd_box));
        mDotPaint.setColor(ContextCompat.getColor(context, R.color.widget_pwd_dot));
    }

    public boolean isLocked() {
        return mLocked;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        mListener = listener;
    }

    /**
     * Unlocks the field and empties it.
     */
    public void clear() {
        mLocked = false;
        setText("");
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Also reached from the TextView constructor, before this class's fields are set.
        if (mLocked || (text != null && text.length() > PWD_LENGTH && PWD_LENGTH > 0)) {
            return;
        }
        super.setText(text, type);
        if (text != null && text.length() > 0 && text.length() == PWD_LENGTH && mListener != null) {
            mListener.onInputFinish(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / PWD_LENGTH;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float inset = mBoxPaint.getStrokeWidth() / 2;
        int entered = getText().length();
        for (int i = 0; i < PWD_LENGTH; i++) {
            float left = getPaddingLeft() + i * boxWidth;
            canvas.drawRect(left + inset, top + inset, left + boxWidth - inset, bottom - inset, mBoxPaint);
            if (i < entered) {
                float radius = Math.min(boxWidth, bottom - top) / 8;
                canvas.drawCircle(left + boxWidth / 2, (top + bottom) / 2, radius, mDotPaint);
            }
        }
    }

    public interface OnInputFinishListener {
        void onInputFinish(String text);
    }
}
