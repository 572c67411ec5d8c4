/*
 * Not an activity itself: start forwards the caller and mode unchanged to
 * GetDepositActivity_fumin.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;

/**
 * 普通提现（非快速到账）：与GetDepositActivity_fumin同一界面，走普通提现接口
 */
public class GetDepositActivity {

    public static void start(Activity context, int mode) {
        GetDepositActivity_fumin.start(context, mode);
    }
}
