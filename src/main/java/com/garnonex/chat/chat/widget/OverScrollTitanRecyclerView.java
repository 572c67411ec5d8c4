/*
 * TitanRecyclerView subclass that keeps its parent from intercepting any touch gesture. It answers
 * the OverScrollObservableView queries by returning its isTop and isBottom fields. The remaining
 * fields hold the down coordinates and the visible-position state that sit alongside those flags.
 */
package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.youzan.titan.TitanRecyclerView;

//实现OverScrollView的自定义view
public class OverScrollTitanRecyclerView extends TitanRecyclerView implements OverScrollObservableView {

    private float downX;//初始点坐标
    private float downY;
    private boolean isTop;//是否在顶端
    private boolean isBottom;//是否在底端
    private int[] firstPositions;
    private int[] lastPositions;
    private int firstVisibleItemPosition;
    private int lastVisibleItemPosition;


    public OverScrollTitanRecyclerView(Context context) {
        super(context);
    }

    public OverScrollTitanRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollTitanRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    //重写该方法处理拦截事件: 始终禁止父布局拦截
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Runs for every event, the down event included, so a parent container cannot take over a
        // gesture that started here. getParent() is assumed to be non-null while the view receives
        // touches.
        getParent().requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(ev);
    }

    private int findMax(int[] lastPositions) {
        // Reading element 0 first means an empty array throws ArrayIndexOutOfBoundsException. For
        // example, {3, 7, 5} returns 7.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value >= max) {
                max = value;
            }
        }
        return max;
    }

    private int findMin(int[] firstPositions) {
        // Same empty-array rule as findMax. For example, {4, 1, 6} returns 1.
        int min = firstPositions[0];
        for (int value : firstPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }


    @Override
    public boolean isTop() {
        return isTop;
    }

    @Override
    public boolean isBottom() {
        return isBottom;
    }


}
