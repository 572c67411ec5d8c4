package com.garnonex.chat.chat.picker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garnonex.chat.chat.picker.wheelview.adapter.WheelAdapter;
import com.garnonex.chat.chat.picker.wheelview.interfaces.IPickerViewItem;
import com.garnonex.chat.chat.picker.wheelview.listener.OnItemSelectedListener;
import com.garnonex.chat.chat.picker.wheelview.timer.InertiaTimerTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical wheel of text items, seven rows high; the item in the middle band, between the two
 * divider lines, is the selected one. Dragging scrolls it, a fling keeps it turning
 * (InertiaTimerTask), and when it comes to rest it snaps to the nearest item and reports that
 * item's index. Items that are IPickerViewItem show their picker text, others their toString().
 * Scroll state: totalScrollY pixels away from initPosition, the item that was selected last.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2f;
    /**
     * Fling steps for every wheel run on this one background thread.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WheelView");
        thread.setDaemon(true);
        return thread;
    });

    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintDivider = new Paint();
    private final GestureDetector mGestureDetector;
    // 1000: redraw after a fling step; 2000: the fling has ended, settle on an item.
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 2000) {
                settle();
            }
        }
    };
    private ScheduledFuture<?> mFuture;
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private String mLabel = "";
    private float mItemHeight;
    private int mInitPosition;
    private volatile float mTotalScrollY;
    private float mPreviousY;

    public WheelView(Context context) {
        super(context);
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                mFuture = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY),
                        0, 5, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    /**
     * Text size in sp; the rows are twice as tall as the text.
     */
    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        mPaintCenter.setTextSize(px);
        mPaintOuter.setTextSize(px);
        mItemHeight = px * LINE_SPACING;
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        mPaintCenter.setColor(color);
    }

    public void setTextColorOut(int color) {
        mPaintOuter.setColor(color);
    }

    public void setDividerColor(int color) {
        mPaintDivider.setColor(color);
    }

    /**
     * Text shown after every item, such as "年".
     */
    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * New items, with the first one selected.
     */
    public void setAdapter(WheelAdapter adapter) {
        cancelFuture();
        mAdapter = adapter;
        mInitPosition = 0;
        mTotalScrollY = 0;
        invalidate();
    }

    public void setCurrentItem(int position) {
        cancelFuture();
        mInitPosition = Math.max(0, Math.min(position, getItemsCount() - 1));
        mTotalScrollY = 0;
        invalidate();
    }

    /**
     * Index of the item nearest the middle band; 0 for an empty wheel.
     */
    public int getCurrentItem() {
        int index = mInitPosition + Math.round(mTotalScrollY / mItemHeight);
        return Math.max(0, Math.min(index, getItemsCount() - 1));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public final void cancelFuture() {
        if (mFuture != null) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    /**
     * The handler InertiaTimerTask posts its messages to.
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }

    public float getTotalScrollY() {
        return mTotalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        mTotalScrollY = totalScrollY;
    }

    /**
     * The wheels here stop at their first and last items; none wraps around.
     */
    public boolean isLoop() {
        return false;
    }

    public float getItemHeight() {
        return mItemHeight;
    }

    public int getInitPosition() {
        return mInitPosition;
    }

    public int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaintDivider);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaintDivider);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float scrollY = mTotalScrollY;
        int scrolledItems = (int) Math.floor(scrollY / mItemHeight);
        float offset = scrollY - scrolledItems * mItemHeight;
        Paint.FontMetrics metrics = mPaintCenter.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mInitPosition + scrolledItems + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * mItemHeight - offset;
            Paint paint = Math.abs(y - centerY) < mItemHeight / 2 ? mPaintCenter : mPaintOuter;
            canvas.drawText(getContentText(mAdapter.getItem(index)) + mLabel, getWidth() / 2f, y + baseline, paint);
        }
    }

    private static String getContentText(Object item) {
        if (item instanceof IPickerViewItem) {
            return ((IPickerViewItem) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                mPreviousY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mPreviousY - event.getRawY();
                mPreviousY = event.getRawY();
                // A quarter item of overscroll is allowed past either end while dragging.
                float top = (-mInitPosition - 0.25f) * mItemHeight;
                float bottom = (getItemsCount() - 1 - mInitPosition + 0.25f) * mItemHeight;
                mTotalScrollY = Math.max(top, Math.min(mTotalScrollY + dy, bottom));
                invalidate();
                break;
            default:
                if (!flung) {
                    settle();
                }
                break;
        }
        return true;
    }

    /**
     * Snaps to the nearest item and reports its index.
     */
    private void settle() {
        cancelFuture();
        if (getItemsCount() == 0) {
            return;
        }
        int index = getCurrentItem();
        mTotalScrollY = (index - mInitPosition) * mItemHeight;
        invalidate();
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(index);
        }
    }
}
