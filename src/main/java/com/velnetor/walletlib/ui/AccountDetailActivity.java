/*
 * Opens the shared record-list screen as its own activity class, with record type 3 and its own
 * title.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;

/**
 * 账户明细（提现申请成功后打开）
 */
public class AccountDetailActivity extends TradeHistoryActivity {

    public static void start(Activity context) {
        start(context, AccountDetailActivity.class, 3, "账户明细");
    }
}
