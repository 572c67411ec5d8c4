package com.garnonex.chat.ktbase

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.pelvirex.base.mvp.BasicActivity
import com.garnonex.chat.R
import com.garnonex.chat.chat.utils.DialogUtils

/**
 * Base of the Kotlin screens: after the layout is set, binds a presenter (CommonMvpActivity), then
 * initView and initData.
 */
abstract class CommonBaseActivity : BasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        absPresenterView()
        initView()
        initData()
    }

    open fun absPresenterView() {}

    abstract fun initView()

    abstract fun initData()

    fun showErrorToast(msg: String?) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }

    fun showLoading(activity: Activity) {
        DialogUtils.showLoading("加载中...", true, activity)
    }

    fun hideLoadingDialog() {
        DialogUtils.dismiss(this)
    }

    override fun statusBarBGColor(): Int = R.color.title_bar_bg
}
