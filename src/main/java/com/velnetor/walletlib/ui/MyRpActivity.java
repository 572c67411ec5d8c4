/*
 * Opens the shared record-list screen with record type 2 and its own title.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;

/**
 * 我的红包记录
 */
public class MyRpActivity extends TradeHistoryActivity {

    public static void start(Activity context) {
        start(context, MyRpActivity.class, 2, "我的红包");
    }
}
