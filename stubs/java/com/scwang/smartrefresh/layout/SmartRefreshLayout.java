// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a FrameLayout around one content
// view; pulling down at its top starts a refresh and pulling up at its end a load-more (calling
// the listeners) until the code reports them finished. There is no header or footer animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true, mEnableLoadMore = true, mLoadMoreWhenNotFull = true;
    private boolean mRefreshing, mLoading, mNoMoreData;
    private float mDownY;
    private final int mTouchSlop, mTrigger;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /** The header and footer colours (primary, accent); the stand-in draws no header or footer. */
    public RefreshLayout setPrimaryColors(int... colors) {
        return this;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mLoadMoreWhenNotFull = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        return this;
    }

    /**
     * The success flag is ignored here; SmartRefreshLayout shows a failed state in its header when
     * it is false.
     */
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    /**
     * The delay is ignored and the refresh ends at once, while SmartRefreshLayout ends it after
     * the given milliseconds.
     */
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        return finishRefresh();
    }

    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    /** With noMoreData the layout stops offering load-more until the next refresh. */
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        mNoMoreData |= noMoreData;
        return finishLoadMore();
    }

    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canRefresh() {
        View c = content();
        return mEnableRefresh && !mRefreshing && !mLoading && (c == null || !c.canScrollVertically(-1));
    }

    private boolean canLoadMore() {
        View c = content();
        if (!mEnableLoadMore || mNoMoreData || mRefreshing || mLoading || c == null || c.canScrollVertically(1)) return false;
        return mLoadMoreWhenNotFull || c.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = ev.getY();
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            return dy > mTouchSlop && canRefresh() || -dy > mTouchSlop && canLoadMore();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (dy >= mTrigger && canRefresh()) {
                    mRefreshing = true;
                    mNoMoreData = false;
                    if (mRefreshListener != null) mRefreshListener.onRefresh(this);
                } else if (-dy >= mTrigger && canLoadMore()) {
                    mLoading = true;
                    if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
                }
                return true;
            default:
                return true;
        }
    }
}
