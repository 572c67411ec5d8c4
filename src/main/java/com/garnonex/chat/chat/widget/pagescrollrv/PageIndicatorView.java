/*
 * Builds a horizontal row of round dots sized from the display density and colours one of them as
 * selected. initIndicator rebuilds the row and selects the first dot. setSelectedPage then
 * recolours each dot's own GradientDrawable in place, so it depends on the backgrounds that
 * initIndicator installed.
 */
package com.garnonex.chat.chat.widget.pagescrollrv;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.garnonex.chat.R;

/**
 * A row of small dots, one per page, with the current page's dot in the darker colour.
 */
public class PageIndicatorView extends LinearLayout {
    private final int mDotSize;

    public PageIndicatorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // 6 dp in pixels, for example 18 px at density 3. It also sets the margins: half of it on
        // each side and all of it above and below.
        mDotSize = Math.round(6 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows count dots with the first selected.
     */
    public void initIndicator(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(mDotSize, mDotSize);
            lp.setMargins(mDotSize / 2, mDotSize, mDotSize / 2, mDotSize);
            // Each dot gets its own drawable, so setSelectedPage can recolour one without changing
            // the others.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            addView(dot, lp);
        }
        setSelectedPage(0);
    }

    public void setSelectedPage(int page) {
        // A page outside 0 to count minus one, such as -1, leaves every dot in the unselected
        // colour.
        for (int i = 0; i < getChildCount(); i++) {
            int color = i == page ? R.color.widget_page_dot_selected : R.color.widget_page_dot;
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(ContextCompat.getColor(getContext(), color));
        }
    }
}
