/*
 * Public entry point that opens the wallet screen, passing the user id, token, name and avatar to
 * its launch method.
 */
package com.velnetor.walletlib;

import android.app.Activity;

import com.velnetor.walletlib.ui.MyWalletActivity;

/**
 * 钱包SDK对外入口
 */
public class JrmfWalletClient {

    /**
     * 打开我的钱包
     */
    public static void intentWallet(Activity activity, String userId, String thirdToken, String userName, String userIcon) {
        MyWalletActivity.launch(activity, userId, thirdToken, userName, userIcon);
    }
}
