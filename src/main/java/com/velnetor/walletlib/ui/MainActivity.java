/*
 * Abstract base for the wallet home screen. Its setPwdFlag stores 1 under the isHasPwd key in
 * SPManager.
 */
package com.velnetor.walletlib.ui;

import com.velnetor.tools.utils.SPManager;

/**
 * 钱包主界面。设置支付密码成功后由SetPayPwdActivity更新其密码标记
 */
public abstract class MainActivity extends BaseActivity {

    public void setPwdFlag() {
        SPManager.getInstance().putInt(context, "isHasPwd", 1);
    }
}
