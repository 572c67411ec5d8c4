/*
 * Shows a help page in a WebView. start puts the page type in the intent, and initData appends it
 * as the type query parameter after the client's base URL.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;

/**
 * 帮助说明网页，type为说明页编号
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    public static void start(Activity context, int type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_webview;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("帮助");
        // Example: type 2 loads the base URL followed by h5/help.html?type=2, and a missing extra
        // reads as 0.
        webView.loadUrl(JrmfClient.getBaseUrl() + "h5/help.html?type=" + bundle.getInt("type"));
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it closes the screen rather than going back in the
        // page history.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
