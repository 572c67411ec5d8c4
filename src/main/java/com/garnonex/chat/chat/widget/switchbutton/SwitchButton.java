package com.garnonex.chat.chat.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.garnonex.chat.R;

/**
 * iOS-style on/off switch: a rounded track with a round thumb, on the right and coloured when
 * checked. A tap toggles it; setChecked and the OnCheckedChangeListener come from CompoundButton.
 */
public class SwitchButton extends CompoundButton {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final float mDensity;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    /**
     * The switch has no state drawables, so a change of state is redrawn here.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    /**
     * wrap_content is 51 x 31 dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (51 * mDensity), widthMeasureSpec),
                resolveSize((int) (31 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        mTrack.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        float radius = height / 2;
        mPaint.setColor(ContextCompat.getColor(getContext(),
                isChecked() ? R.color.widget_switch_on : R.color.widget_switch_off));
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        float thumbRadius = radius - 2 * mDensity;
        float cx = isChecked() ? mTrack.right - radius : mTrack.left + radius;
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.widget_switch_thumb));
        canvas.drawCircle(cx, mTrack.centerY(), thumbRadius, mPaint);
    }
}
