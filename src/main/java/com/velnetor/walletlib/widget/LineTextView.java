/*
 * A TextView that, after drawing its own text, strokes one straight line through its centre at
 * angle mAngle. The line uses an anti-aliased paint two pixels wide, coloured from a resource once
 * in init().
 */
package com.velnetor.walletlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velnetor.walletlib.R;

public class LineTextView extends TextView {

    private Paint mLinePaint;
    /**
     * The angle is in radians because Math.cos and Math.sin take radians, and 0 gives a horizontal
     * line across the middle. It is public and read only in onDraw, so a new value shows only once
     * the view is redrawn.
     */
    public double mAngle = 0;

    public LineTextView(Context context) {
        super(context);
        init();
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int color = this.getResources().getColor(R.color.jrmf_w_color_040000);
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 200 by 100 view with mAngle 0 draws from (0,50) to (200,50). Because width /
        // 2 is integer division, an odd width loses half a pixel.
        int width = getWidth();
        int height = getHeight();
        // 以控件中心为中点，按 mAngle 的角度画一条贯穿控件的直线
        canvas.drawLine((int) (width / 2 * (1 - Math.cos(mAngle))), (int) (height / 2 * (1 - Math.sin(mAngle))),
                (int) (width / 2 * (1 + Math.cos(mAngle))), (int) (height / 2 * (1 + Math.sin(mAngle))), mLinePaint);
    }

}
