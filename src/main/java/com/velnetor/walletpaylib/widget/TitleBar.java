/*
 * Title bar for the payment screens that reuses the base tools title bar and adds one call to set
 * a solid background colour.
 */
package com.velnetor.walletpaylib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 支付界面标题栏，可设置背景色
 */
public class TitleBar extends com.velnetor.tools.view.TitleBar {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackGround(int color) {
        setBackgroundColor(color);
    }
}
