/*
 * Password dialog whose setListener takes the narrower PwdInputListener type and passes it on to
 * the base dialog unchanged.
 */
package com.velnetor.walletlib.fragment;

/**
 * 提现输入支付密码弹框
 */
public class PayPwdDialogFragment extends InputPwdDialogFragment {

    public void setListener(PwdInputListener listener) {
        super.setListener(listener);
    }

    public interface PwdInputListener extends OnPwdInputListener {
    }
}
