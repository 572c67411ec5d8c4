/*
 * An abstract base activity on top of BasicActivity. After the superclass onCreate, it hooks the
 * toolbar's left button to onBackPressed and then calls absPresenterView, initView and initData,
 * in that order. It also gives access to the toolbar and offers helpers for a plain toast, a
 * centred confirmation toast, and showing or dismissing a loading dialog through DialogUtils.
 */
package com.garnonex.chat.ktbase

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast

import com.pelvirex.base.mvp.BasicActivity
import com.garnonex.chat.R
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.widget.TitleBar

import xyz.bboylin.universialtoast.UniversalToast

/**
 * Base of the Kotlin screens, like CommonActivity without ButterKnife: after the layout is set it
 * wires the title bar's back button, binds a presenter (CommonMvpActivity), then initView and
 * initData.
 */
abstract class CommonBaseActivity : BasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The nullable type and safe call let a layout without R.id.toolbar skip the back-button
        // wiring instead of failing.
        findViewById<TitleBar?>(R.id.toolbar)?.setLeftButtonOnClickLinster { onBackPressed() }
        absPresenterView()
        initView()
        initData()
    }

    /**
     * The default does nothing; subclasses override it to bind their presenter before initView
     * runs.
     */
    open fun absPresenterView() {
    }

    abstract fun initView()

    abstract fun initData()

    /*获取头部工具栏*/
    val toolbar: TitleBar
        @JvmName("toolbar") get() = findViewById(R.id.toolbar)

    fun getToolbar(): TitleBar = toolbar

    fun showErrorToast(msg: String?) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }

    fun showPostToast(msg: String?) {
        UniversalToast.makeText(mContext, msg, Toast.LENGTH_SHORT, 1)
                .setGravity(Gravity.CENTER, 0, 0)
                .setColor(R.color.black)
                .setIcon(R.drawable.ic_check_circle_white_24dp)
                .show()
    }

    fun showLoading(activity: Activity) {
        DialogUtils.showLoading("加载中...", true, activity)
    }

    fun hideLoadingDialog() {
        // Dismisses through this activity, not through the activity passed to showLoading.
        DialogUtils.dismiss(this)
    }

    override fun statusBarBGColor(): Int = R.color.title_bar_bg
}
