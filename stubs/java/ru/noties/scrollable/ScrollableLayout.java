// Stand-in for ru.noties scrollable: ScrollableLayout, a vertical container that scrolls its one child
// (measured at its full height). The part above the draggable view is the header: a drag towards the
// end scrolls it away first; after that, and on the way back, the content gets the drag while the
// CanScrollVerticallyDelegate says it can scroll. Flings that run past the end go to the
// OnFlingOverListener.
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class ScrollableLayout extends FrameLayout {

    private final OverScroller mScroller;
    private final int mTouchSlop, mMinFling, mMaxFling;
    private final List<OnScrollChangedListener> mScrollListeners = new ArrayList<>();
    private View mDraggableView;
    private CanScrollVerticallyDelegate mDelegate;
    private OnFlingOverListener mFlingOverListener;
    private VelocityTracker mVelocity;
    private float mLastY;
    private boolean mDragging;
    private int mFlingStartY;

    /**
     * Only FrameLayout sees attrs here, unlike ScrollableLayout, which reads its own attributes,
     * such as the maximum scroll, from them.
     */
    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setDraggableView(View view) {
        mDraggableView = view;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        mFlingOverListener = listener;
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        mScrollListeners.add(listener);
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        child.measure(getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin
                + lp.rightMargin + widthUsed, lp.width), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * The range comes from the child's height in this stub, unlike ScrollableLayout, where it is
     * the value given by setMaxScrollY or by the layout attribute.
     */
    private int maxScroll() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
    }

    /** The draggable view's top inside the child, or the whole range when there is none. */
    private int headerHeight() {
        if (mDraggableView == null) return maxScroll();
        int top = 0;
        for (View v = mDraggableView; v != null && v != this; v = (View) v.getParent()) top += v.getTop();
        return Math.min(top, maxScroll());
    }

    private boolean contentCanScroll(int direction) {
        return mDelegate != null && mDelegate.canScrollVertically(direction);
    }

    /** Whether this layout, rather than the content, takes a drag in the direction. */
    private boolean takesDrag(int direction) {
        int y = getScrollY();
        if (direction > 0) return y < headerHeight() || (!contentCanScroll(1) && y < maxScroll());
        return y > 0 && !contentCanScroll(-1);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction > 0 ? getScrollY() < maxScroll() || contentCanScroll(1)
                : getScrollY() > 0 || contentCanScroll(-1);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, maxScroll())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int header = headerHeight();
        for (OnScrollChangedListener listener : mScrollListeners) listener.onScrollChanged(t, oldt, header);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY - ev.getY();
                if (Math.abs(dy) > mTouchSlop && takesDrag(dy > 0 ? 1 : -1)) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY - ev.getY();
                if (!mDragging && Math.abs(dy) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    scrollBy(0, Math.round(dy));
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocity.computeCurrentVelocity(1000, mMaxFling);
                    int velocity = -Math.round(mVelocity.getYVelocity());
                    if (Math.abs(velocity) > mMinFling) {
                        // Unbounded, so computeScroll sees the fling run past either end.
                        mFlingStartY = getScrollY();
                        mScroller.fling(0, mFlingStartY, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        postInvalidateOnAnimation();
                    }
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void track(MotionEvent ev) {
        if (mVelocity == null) mVelocity = VelocityTracker.obtain();
        mVelocity.addMovement(ev);
    }

    private void endDrag() {
        mDragging = false;
        if (mVelocity != null) {
            mVelocity.recycle();
            mVelocity = null;
        }
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) return;
        int y = mScroller.getCurrY(), max = maxScroll();
        scrollTo(0, y);
        if (y < 0 || y > max) {
            int left = Math.round(mScroller.getCurrVelocity());
            mScroller.forceFinished(true);
            if (y > max && mFlingOverListener != null) mFlingOverListener.onFlingOver(left, max - mFlingStartY);
        } else {
            postInvalidateOnAnimation();
        }
    }
}
