/*
 * Activity base that, in onCreate, registers itself with AppManager, makes the status bar
 * translucent and picks its text mode, sets the subclass layout, may lay a colored view over the
 * status-bar area, and passes intent extras to getBundleExtras. applySkin redoes the text mode and
 * reskins that view; onDestroy clears a lazily created RxManager and removes the activity from
 * AppManager.
 */
package com.pelvirex.base.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.pelvirex.base.app.AppManager;
import com.pelvirex.base.rx.RxManager;
import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.ToastUitl;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import skin.support.utils.SkinPreference;
import skin.support.widget.SkinCompatSupportable;
import skin.support.widget.SkinCompatView;

/**
 * mvp拓张基类
 *
 */
public abstract class BasicActivity extends AppCompatActivity implements SkinCompatSupportable {

    /**
     * A subclass returning this from setLayoutId skips setContentView.
     */
    protected int NO_NEED_LAYOUT = 204;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在setContentView之前将activity加入管理栈
        doBeforeSetcontentView();
        // Extras are read here but handed to getBundleExtras only after the layout and mContext
        // are set.
        Bundle bundle = getIntent().getExtras();
        QMUIStatusBarHelper.translucent(this);
        // An empty skin name means the default skin: only then does statusBarLightModel choose the
        // text mode; any named skin gets dark mode.
        if(SkinPreference.getInstance().getSkinName().isEmpty()){
            if(statusBarLightModel()){
                QMUIStatusBarHelper.setStatusBarLightMode(this);
            }else{
                QMUIStatusBarHelper.setStatusBarDarkMode(this);
            }
        }else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        if (setLayoutId() != NO_NEED_LAYOUT) {
            setContentView(setLayoutId());
        }

        // Returning 1 from statusBarBGColor skips the overlay. It must follow setContentView,
        // since initStatusBar reads the content frame's first child.
        if (statusBarBGColor() != 1) {
            initStatusBar(statusBarBGColor());
        }
        mContext = this;
        if (null != bundle)
            getBundleExtras(bundle);
        getLifecycle().addObserver(new BaseActivityLifecycle(this));
    }




    private void doBeforeSetcontentView() {
        AppManager.getAppManager().addActivity(this);
    }


    public Context mContext;

    /**
     * activity销毁 清除资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mRxManager != null) {
                mRxManager.clear();
            }
            // If clear throws, this call is skipped and the exception goes to L.e.
            AppManager.getAppManager().finishActivity(this);

        } catch (Exception e) {
            L.e(e);
        }
    }

    private volatile RxManager mRxManager;

    /**
     * Double-checked creation: volatile makes the finished manager visible across threads; the
     * lock is the RxManager class, shared by every instance.
     */
    public RxManager getRxManager() {
        if (mRxManager == null) {
            synchronized (RxManager.class) {
                if (mRxManager == null) {
                    mRxManager = new RxManager();
                }
            }
        }
        return mRxManager;
    }

    public void showShortToast(String content) {
        ToastUitl.showShort(content);
    }

    public void showShortToast(int resId) {
        ToastUitl.showShort(resId);
    }

    public void showLongToast(int resId) {
        ToastUitl.showLong(resId);
    }

    public void showLongToast(String content) {
        ToastUitl.showLong(content);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    public abstract int setLayoutId();



    /**
     * 设置标题栏背景颜色,不需要特殊处理的使用默认的黑色, 这里是color资源文件中的id
     */
    public int statusBarBGColor() {
        return android.R.color.black;
    }
     /**
     * 设置标题栏 字体 风格,默认决定 状态栏字体
     *
     * @return true 标题栏字体黑色 ,false 白色
     */
    public boolean statusBarLightModel() {
        return true;
    }

    private SkinCompatView statusBar;

    private void initStatusBar(int color) {
        // Height comes from the platform status_bar_height dimen; if it is not found, the overlay
        // gets height 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        int statusBarHeight = 0;
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        // Making the layout root fit system windows pads it below the status bar, and the overlay
        // added on top fills that strip.
        View mMarginView = contentView.getChildAt(0);
        // 不预留系统空间
        if (mMarginView != null)
            mMarginView.setFitsSystemWindows(true);
        // A SkinCompatView so applySkin can refresh its background on a skin change.
        statusBar = new SkinCompatView(this);
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBar.setBackgroundResource(color);
        contentView.addView(statusBar, lParams);
    }

    /**
     * Does nothing when no overlay was created.
     */
    public void setStatusBarColor(int color) {
        if (null != statusBar) {
            statusBar.setBackgroundResource(color);
            statusBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty hook, called from onCreate only when the intent carries extras.
     */
    public void getBundleExtras(Bundle extras) {

    }

    @Override
    public void applySkin() {
        if (null != statusBar)
            statusBar.applySkin();
            if(SkinPreference.getInstance().getSkinName().isEmpty()){
                if(statusBarLightModel()){
                    QMUIStatusBarHelper.setStatusBarLightMode(this);
                }else{
                    QMUIStatusBarHelper.setStatusBarDarkMode(this);
                }
            }else {
                QMUIStatusBarHelper.setStatusBarDarkMode(this);
            }
    }

}
