/*
 * Shows one ImageView per URL, up to nine, in a three-column grid of square cells. The cells share
 * the width that is left after padding and two gaps. setList rebuilds the children and starts each
 * image load. onMeasure sizes the cells and derives the height from the row count, and onLayout
 * places each child by its index using the same cell size. A click passes the child's index to
 * whatever listener is set at that moment.
 */
package com.garnonex.chat.chat.widget.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnonex.chat.chat.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's pictures: up to nine square thumbnails in rows of three with 4 dp gaps. A tap reports
 * the thumbnail's index in the list.
 */
public class MultiImageView extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;
    private final int mGap;
    private List<String> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    public List<String> getList() {
        return mList;
    }

    /**
     * Shows the images at these URLs; past the ninth they are left out.
     */
    public void setList(List<String> list) {
        // A null list becomes an empty one, so getList never returns null and the loop below adds
        // no children.
        mList = list == null ? new ArrayList<>() : list;
        removeAllViews();
        for (int i = 0; i < Math.min(mList.size(), MAX_COUNT); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The index is copied to a final local so each click lambda reports its own index.
            final int position = i;
            imageView.setOnClickListener(v -> {
                // The listener is read at click time, so one set after setList still receives
                // clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
            addView(imageView);
            ImageLoaderUtils.display(getContext(), imageView, mList.get(i));
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Rows round up: 4 children give (4 + 2) / 3 = 2 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // With no children the height is 0, padding included. Otherwise, for example, 2 rows of
        // 100 px with a 12 px gap and no padding make 212 px.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Index 4 lands in column 1 of row 1, so left = padding + 1 * (cell + gap).
            int left = getPaddingLeft() + i % COLUMNS * (cell + mGap);
            int top = getPaddingTop() + i / COLUMNS * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    private int cellSize(int width) {
        // For example, 331 px wide with no padding and 12 px gaps gives (331 - 24) / 3 = 102 px,
        // and the pixel left by integer division stays empty on the right.
        return (width - getPaddingLeft() - getPaddingRight() - (COLUMNS - 1) * mGap) / COLUMNS;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
