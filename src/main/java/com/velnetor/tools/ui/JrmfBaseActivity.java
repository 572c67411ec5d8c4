/*
 * Base screen for the SDK. On creation it registers with the shared activity stack, sets its
 * layout, then runs view setup, listener setup and data setup in that order. On destruction it
 * closes any loading dialog tied to it and unregisters from the stack.
 */
package com.velnetor.tools.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.interfaces.UIInterface;
import com.velnetor.tools.manager.CusActivityManager;

/**
 * SDK界面基类：加入界面栈，依次执行initView、initListener、initData(启动参数)
 */
public abstract class JrmfBaseActivity extends Activity implements UIInterface {
    public Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        CusActivityManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        initView();
        initListener();
        // Runs last, so views found in initView already exist when the data is applied. The bundle
        // is null when the activity was started without extras.
        initData(getIntent().getExtras());
    }

    protected void initData(Bundle bundle) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        DialogDisplay.getInstance().dialogCloseLoading(this);
        CusActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
