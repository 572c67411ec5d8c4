package com.garnonex.chat.chat.widget.pagescrollrv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garnonex.chat.R;

/**
 * Draws one-pixel grid lines between the cells of a paged grid: on the right of every cell but
 * the last column and under every cell but the last row. The lines are drawn over the cells'
 * edges and take no space.
 */
public class PagingItemDecoration extends RecyclerView.ItemDecoration {
    private final PageDecorationLastJudge mJudge;
    private final Paint mPaint = new Paint();

    public PagingItemDecoration(Context context, PageDecorationLastJudge judge) {
        mJudge = judge;
        mPaint.setColor(ContextCompat.getColor(context, R.color.widget_page_divider));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            float left = child.getLeft() + child.getTranslationX();
            float right = child.getRight() + child.getTranslationX();
            if (!mJudge.isLastColumn(position)) {
                c.drawRect(right - 1, child.getTop(), right, child.getBottom(), mPaint);
            }
            if (!mJudge.isLastRow(position)) {
                c.drawRect(left, child.getBottom() - 1, right, child.getBottom(), mPaint);
            }
        }
    }
}
