/*
 * Every view must accept error messages through showErrorTip.
 */
package com.pelvirex.base.mvp;

/**
 * mvp基类
 *
 */
public interface BaseView {
    void showErrorTip(String msg);

}
