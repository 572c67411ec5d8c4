/*
 * Base for wallet screens. It keeps userId and thirdToken in static fields, so a value received by
 * one screen is used by the requests of every later screen.
 */
package com.velnetor.walletlib.ui;

import android.os.Bundle;

import com.velnetor.tools.ui.JrmfBaseActivity;
import com.velnetor.tools.view.TitleBar;

/**
 * 钱包界面基类。用户id和三方token由钱包入口传入，所有钱包界面共用
 */
public abstract class BaseActivity extends JrmfBaseActivity {
    protected static String userId = "";
    protected static String thirdToken = "";
    protected TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Only an intent that carries userId replaces the stored pair, and screens opened without
        // it keep the earlier values. thirdToken is still overwritten, with null if its extra is
        // absent.
        if (extras != null && extras.containsKey("userId")) {
            userId = extras.getString("userId");
            thirdToken = extras.getString("thirdToken");
        }
        // Extras are read before super.onCreate, so the fields already hold the new values for any
        // work done during base creation.
        super.onCreate(savedInstanceState);
    }
}
