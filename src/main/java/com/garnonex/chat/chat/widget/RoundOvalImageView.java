/*
 * Clips the image's drawing to a shape path that onSizeChanged and setType rebuild from the view's
 * bounds and type; onDraw applies it around the ImageView drawing.
 */
package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose picture is clipped to a rectangle with 6 dp rounded corners, or to a circle
 * after setType(1).
 */
public class RoundOvalImageView extends AppCompatImageView {
    private final Path mClipPath = new Path();
    /**
     * Empty until the first onSizeChanged, so a path built by an earlier setType is empty until
     * sizing rebuilds it.
     */
    private final RectF mBounds = new RectF();
    private final float mRadius;
    private int mType;

    public RoundOvalImageView(Context context) {
        this(context, null);
    }

    public RoundOvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 6 * getResources().getDisplayMetrics().density;
    }

    public int getType() {
        return mType;
    }

    /**
     * 1 clips to a circle; any other value to the rounded rectangle.
     */
    public void setType(int type) {
        mType = type;
        updateClipPath();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBounds.set(0, 0, w, h);
        updateClipPath();
    }

    private void updateClipPath() {
        mClipPath.reset();
        if (mType == 1) {
            // The circle fits the shorter side: a 200 x 100 view gets radius 50 centred at (100,
            // 50).
            mClipPath.addCircle(mBounds.centerX(), mBounds.centerY(),
                    Math.min(mBounds.width(), mBounds.height()) / 2, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mBounds, mRadius, mRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the clip off later drawing such as the foreground; the
        // background is drawn before onDraw and is not clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
