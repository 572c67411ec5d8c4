package com.garnonex.chat.ktbase;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.pelvirex.base.mvp.BasicActivity;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.widget.TitleBar;

import xyz.bboylin.universialtoast.UniversalToast;

/**
 * Base of the Kotlin screens, like CommonActivity without ButterKnife: after the layout is set it
 * wires the title bar's back button, binds a presenter (CommonMvpActivity), then initView and
 * initData.
 */
public abstract class CommonBaseActivity extends BasicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getToolbar() != null) {
            getToolbar().setLeftButtonOnClickLinster(view -> onBackPressed());
        }
        absPresenterView();
        initView();
        initData();
    }

    public void absPresenterView() {
    }

    public abstract void initView();

    public abstract void initData();

    /*获取头部工具栏*/
    public TitleBar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    public void showErrorToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showPostToast(String msg) {
        UniversalToast.makeText(mContext, msg, Toast.LENGTH_SHORT, 1)
                .setGravity(Gravity.CENTER, 0, 0)
                .setColor(R.color.black)
                .setIcon(R.drawable.ic_check_circle_white_24dp)
                .show();
    }

    public void showLoading(Activity activity) {
        DialogUtils.showLoading("加载中...", true, activity);
    }

    public void hideLoadingDialog() {
        DialogUtils.dismiss(this);
    }

    @Override
    public int statusBarBGColor() {
        return R.color.title_bar_bg;
    }
}
