/*
 * Finishes the given number of topmost screens in the shared SDK activity stack, leaving those
 * below in place.
 */
package com.velnetor.tools.utils;

import android.app.Activity;

import com.velnetor.tools.manager.CusActivityManager;

/**
 * 界面跳转工具
 */
public class NavigationUtil {

    /**
     * 关闭栈顶num个SDK界面，回到更外层的界面
     */
    public static void startActivityClearTop(Activity activity, int num) {
        CusActivityManager.getInstance().finishTop(num);
    }
}
