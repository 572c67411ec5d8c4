/*
 * Thin subclass of the tools round image view that adds only the XML-inflation constructor the
 * layouts need.
 */
package com.velnetor.rplib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 红包界面的圆形头像
 */
public class CircleImageView extends com.velnetor.tools.view.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
