// Stand-in for QMUI Android 1.x (com.qmuiteam.qmui): a row of text tabs; tapping or selectTab()
// selects one and tells the listeners (selected, unselected, reselected); it can follow a ViewPager.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends LinearLayout {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        /**
         * This stub never calls onDoubleTap, while QMUI calls it when a tab is tapped twice
         * quickly.
         */
        void onDoubleTap(int index);
    }

    public static class Tab {
        private final CharSequence mText;
        private int mNormalColor = 0xFF666666, mSelectedColor = 0xFF000000;
        private int mTextSize;

        public Tab(CharSequence text) {
            mText = text;
        }

        public void setTextColor(int normalColor, int selectedColor) {
            mNormalColor = normalColor;
            mSelectedColor = selectedColor;
        }

        public int getTextSize() {
            return mTextSize;
        }

        /** In pixels; 0 keeps the default size. */
        public void setTextSize(int textSize) {
            mTextSize = textSize;
        }
    }

    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private int mSelected = -1;
    private int mMode = MODE_SCROLLABLE;
    private boolean mHasIndicator = true, mIndicatorTop;
    private ViewPager mViewPager;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public QMUITabSegment addTab(Tab tab) {
        mTabs.add(tab);
        notifyDataChanged();
        return this;
    }

    public Tab getTab(int index) {
        return mTabs.get(index);
    }

    public void reset() {
        mTabs.clear();
        mSelected = -1;
        notifyDataChanged();
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
        notifyDataChanged();
    }

    public void setHasIndicator(boolean hasIndicator) {
        mHasIndicator = hasIndicator;
        invalidate();
    }

    public void setIndicatorPosition(boolean top) {
        mIndicatorTop = top;
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    public void selectTab(int index) {
        if (index < 0 || index >= mTabs.size()) return;
        if (index == mSelected) {
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabReselected(index);
            return;
        }
        int old = mSelected;
        mSelected = index;
        notifyDataChanged();
        if (mViewPager != null && mViewPager.getCurrentItem() != index) mViewPager.setCurrentItem(index);
        for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
            if (old >= 0) l.onTabUnselected(old);
            l.onTabSelected(index);
        }
    }

    /** Follows the pager's page; with useAdapterTitle the tabs are the adapter's page titles. */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        if (useAdapterTitle && adapter != null) {
            mTabs.clear();
            for (int i = 0; i < adapter.getCount(); i++) mTabs.add(new Tab(adapter.getPageTitle(i)));
            notifyDataChanged();
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != mSelected) selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    /** Redraws the tabs from their current texts, colours and sizes. */
    public void notifyDataChanged() {
        removeAllViews();
        for (int i = 0; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(tab.mText);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(i == mSelected ? tab.mSelectedColor : tab.mNormalColor);
            if (tab.mTextSize > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.mTextSize);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tv.setPadding(pad, 0, pad, 0);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // The tabs sit in a plain LinearLayout, so overflowing tabs in MODE_SCROLLABLE do not
            // scroll here, unlike QMUI's horizontally scrolling segment.
            LayoutParams lp = mMode == MODE_FIXED ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tv, lp);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mHasIndicator || mSelected < 0 || mSelected >= getChildCount()) return;
        View v = getChildAt(mSelected);
        int h = (int) (2 * getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(mTabs.get(mSelected).mSelectedColor);
        int top = mIndicatorTop ? 0 : getHeight() - h;
        canvas.drawRect(v.getLeft(), top, v.getRight(), top + h, mIndicatorPaint);
    }
}
