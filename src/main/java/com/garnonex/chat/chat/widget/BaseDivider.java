/*
 * Reserves room beside RecyclerView items and fills it with solid dividers: the subclass says per
 * item which of the four sides get one, getItemOffsets widens the item's gap by the divider width
 * on those sides, and onDraw paints that gap in the given colour.
 */
package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * description: RecyclerView divider base. Subclasses say for each item which of its sides
 * (left, top, right, bottom) get a divider of dividerWidth dp in the given colour.
 */
public abstract class BaseDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thickness in pixels from dp, never below 1: 0.3 dp at density 1.0 rounds to 0 and becomes 1.
     */
    private final int mWidth;

    public BaseDivider(Context context, int dividerWidth, int color) {
        this(context, (float) dividerWidth, color);
    }

    public BaseDivider(Context context, float dividerWidth, int color) {
        mWidth = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth,
                context.getResources().getDisplayMetrics())));
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @return four flags: left, top, right, bottom
     */
    public abstract boolean[] getItemSidesIsHaveOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view no longer in the adapter gets RecyclerView.NO_POSITION (-1), which is passed on
        // as is; the returned array must hold at least four flags.
        boolean[] sides = getItemSidesIsHaveOffsets(parent.getChildAdapterPosition(view));
        outRect.set(sides[0] ? mWidth : 0, sides[1] ? mWidth : 0, sides[2] ? mWidth : 0, sides[3] ? mWidth : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            boolean[] sides = getItemSidesIsHaveOffsets(parent.getChildAdapterPosition(child));
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            // Each rectangle lies just outside the child's edge, inside the gap getItemOffsets
            // reserved on that side.
            if (sides[0]) c.drawRect(l - mWidth, t, l, b, mPaint);
            if (sides[1]) c.drawRect(l, t - mWidth, r, t, mPaint);
            if (sides[2]) c.drawRect(r, t, r + mWidth, b, mPaint);
            if (sides[3]) c.drawRect(l, b, r, b + mWidth, mPaint);
        }
    }
}
