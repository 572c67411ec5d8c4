/*
 * Screen contract: a layout id, view setup, listener setup, and click handling for every view.
 */
package com.velnetor.tools.interfaces;

import android.view.View;

/**
 * 界面基础接口：布局、控件初始化、监听设置
 */
public interface UIInterface extends View.OnClickListener {
    int getLayoutId();

    void initView();

    void initListener();
}
