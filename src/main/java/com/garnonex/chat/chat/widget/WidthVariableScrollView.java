/*
 * A horizontal scroll view whose width is capped at four fifths of the screen width when its
 * parent allows it to size itself up to a limit. The cap is recomputed from the display metrics on
 * every measure pass. The context passed in must be an Activity, since it is cast to one to read
 * those metrics.
 */
package com.garnonex.chat.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.HorizontalScrollView;

public class WidthVariableScrollView extends HorizontalScrollView {

    private int maxWidth;
    private Context context;

    public WidthVariableScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public WidthVariableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WidthVariableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screeWidth = metrics.widthPixels;
        // limit the width to four fifths of the screen
        maxWidth = screeWidth * 4 / 5;
        // Only AT_MOST specs are narrowed; on a 1080 px wide screen the cap is 864, so an AT_MOST
        // 1000 becomes AT_MOST 864, while EXACTLY and UNSPECIFIED specs pass through unchanged.
        if (widthMode == MeasureSpec.AT_MOST && widthSize > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
