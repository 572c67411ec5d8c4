/*
 * Base activity that runs a fixed setup in onCreate. It registers with AppManager, removes the
 * title bar, optionally applies the translucent theme, inflates the subclass layout, publishes
 * itself as the shared mContext, passes intent extras and attaches a lifecycle observer. onDestroy
 * undoes this: it resets mContext if it still points here, clears this activity's RxManager and
 * removes the activity from AppManager. openTranslucentTheme drives both the onCreate theme branch
 * and which of setStatusBarColor's two ways of colouring the status bar runs.
 */
package com.garnonex.chat.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.pelvirex.base.app.AppManager
import com.pelvirex.base.rx.RxManager
import com.pelvirex.base.utils.L
import com.pelvirex.base.utils.ToastUitl
import com.garnonex.chat.R
import com.garnonex.chat.ktbase.BaseActivityLifecycle
import kotlin.LazyThreadSafetyMode

/***
 * 说明：activity基类
 */
abstract class BaseMvpActivity : AppCompatActivity() {

    /**
     * Each activity has its own RxManager, so onDestroy clears only that activity's subscriptions.
     */
    val mRxManager: RxManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RxManager() }

    /**
     * Shared through the companion, so every subclass sees the same mContext.
     */
    companion object {
        protected var NO_NEED_LAYOUT = 204
        lateinit var mContext: Context
    }

    /**
     * The order matters because requestWindowFeature inside doBeforeSetcontentView must run before
     * setContentView, or Android rejects the feature request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doBeforeSetcontentView()
        val intent = intent
        val extras = intent.extras

        // Opting in needs both KitKat or later and an override returning true; the theme is set
        // before setContentView so the layout inflates with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && openTranslucentTheme()) {
            setTheme(R.style.translucent_theme)
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE //设置StatusBar悬浮在原可视区域的界面之上
            decorView.systemUiVisibility = option
        }
        val layoutId = setLayoutId()

        // A subclass that shows no layout returns NO_NEED_LAYOUT (204), and then setContentView is
        // skipped entirely.
        if (layoutId != NO_NEED_LAYOUT) {
            setContentView(setLayoutId())

        }
        // mContext is overwritten by every newly created subclass instance, so it holds the most
        // recently created activity.
        mContext = this

        if (extras != null) {
            getBundleExtras(extras)
        }

        lifecycle.addObserver(BaseActivityLifecycle(mContext))


    }


    /**
     * 布局之前需要处理的相关事件
     */
    private fun doBeforeSetcontentView() {
        // Registration happens before any content exists, so AppManager tracks the activity even
        // if layout inflation later fails.
        AppManager.getAppManager().addActivity(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)// 去掉标题栏
    }


    /**
     * 是否设置沉浸状态栏
     */
    open fun openTranslucentTheme(): Boolean {
        return false
    }


    abstract fun setLayoutId(): Int

    fun getBundleExtras(extras: Bundle) {}

    abstract fun initView()

    abstract fun initData()


    override fun onDestroy() {
        super.onDestroy()
        // The reset happens only if mContext still points to this activity, so destroying an older
        // activity does not replace a newer one's context. The application context then stands in
        // so the destroyed activity is no longer referenced.
        if (mContext === this) {
            mContext = applicationContext
        }
        // Failures while clearing subscriptions or unregistering are logged, not rethrown, so
        // destruction finishes.
        try {
            if (mRxManager != null) {
                mRxManager.clear()
            }
            AppManager.getAppManager().finishActivity(this)
        } catch (e: Exception) {
            L.e(e)
        }
    }

    fun showShortToast(text: String) {
        ToastUitl.showShort(text)
    }
    fun showShortToast(resId: Int) {
        ToastUitl.showShort(resId)
    }

    fun showLongToast(resId: Int) {
        ToastUitl.showLong(resId)
    }

    fun showLongToast(text: String) {
        ToastUitl.showLong(text)
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
    }


    /**
     * 设置StatusBar颜色
     * @param color ARGB
     */
    fun setStatusBarColor(color: Int) {

        // In translucent mode the content draws under the status bar. This branch therefore
        // appends a coloured view of status-bar height to the content root, and marks the first
        // child fitsSystemWindows.
        if (openTranslucentTheme()) {
            var statusBarHeight = 0
            // getIdentifier returns 0 when the dimension is missing; statusBarHeight then stays 0
            // and the added view has zero height.
            val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
            // 获取status_bar_height资源的ID
            if (resId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = resources.getDimensionPixelSize(resId)
            }
            val rootView = findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup
            val topMarginView = rootView.getChildAt(0)
            topMarginView?.fitsSystemWindows = true
            val statusBarView = View(this)
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight)
            statusBarView.setBackgroundColor(color)
            rootView.addView(statusBarView, lp)
        } else {
            //LOLLIPOP状态栏有一个主背景颜色以及一个深色的对比色，LOLLIPOP之前全凭你折腾
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return

            }
            val window = window
            //取消半透明状态栏，FLAG_TRANSLUCENT_STATUS在 Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT才会有，但是我设置了LOLLIPOP以下直接return了，所以不需要加版本判断
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //添加Flag把状态栏设为可绘制模式，&添加该标志位表示可以自己绘制状态栏,否则无效
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏颜色
            window.statusBarColor = color
            //设置系统UI元素的可见性
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            val mContentView = window.findViewById<View>(
                Window.ID_ANDROID_CONTENT) as ViewGroup
            var mChildView = mContentView.getChildAt(0)
            if (mChildView != null) {
                //注意不是设置了FitsSystemWindows，而是设置这个参数
                ViewCompat.requestApplyInsets(mChildView)
                //requestApplyInsets() 调用此方法重新请求应用 insets。注意，这实际上是发出请求。
                // 实际的传递会在稍后发生，它可能与此调用处在同一帧中，也可能稍后才发生。请参阅 onApplyWindowInsets(WindowInsets)用于实现。
                mChildView?.requestApplyInsets()
            }
        }
    }
}
