/*
 * A GridView that measures itself tall enough for all of its rows instead of scrolling within a
 * fixed height. The constructors and dispatchTouchEvent only pass through to GridView; only
 * onMeasure changes behaviour.
 */
package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 高度包裹内容的gridview
 */
public class DemoGridView extends GridView {

    public DemoGridView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }


    public DemoGridView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }


    public DemoGridView(Context context) {

        super(context);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /**

         * 重写 onMeasure方法，设置 MeasureSpec.AT_MOST模式。

         */

        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        // Size is Integer.MAX_VALUE >> 2 because MeasureSpec keeps the mode in the top two bits;
        // with AT_MOST and this bound, GridView measures every row and reports their combined
        // height.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
