/*
 * Receives external intents that open the app through a URI, logs the scheme and the URI parts,
 * then decides where to go. If AppManager already reports a previous activity, it just finishes,
 * so the user returns to that screen. Otherwise it launches SplashActivity first and then
 * finishes.
 */
package com.garnonex.chat.chat.main.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.pelvirex.base.app.AppManager;
import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.login.ui.activity.SplashActivity;

/**
 * 外部程序跳转允用
 * App Intent 跳转中转类
 */
public class IntentActivity extends CommonActivity {

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_intent;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        StringBuilder stringBuilder = new StringBuilder();

        String scheme = intent.getScheme();
        stringBuilder.append("scheme:").append(scheme);
        L.d(stringBuilder.toString());

        Uri data = intent.getData();
        L.d("scheme: " + data.getScheme());
        L.d("host: " + data.getHost());
        L.d("port: " + data.getPort());
        L.d("path: " + data.getPath());
        L.d("queryString: " + data.getQuery());
        // Only the query parameter named data is read, and only for logging.
        L.d("queryParameter: " + data.getQueryParameter("data"));

        if (NullUtil.isNotNull(AppManager.getAppManager().preActivity())) {
            finish();
        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    @Override
    public BaseView attachPresenterView() {
        // No presenter view is attached to this activity.
        return null;
    }
}
