/*
 * Dialog that shows an amount and a six-digit password field. When the field fills, it passes the
 * password view itself to the listener. The forget-password link calls the listener's other
 * method, and the quit icon dismisses the dialog.
 */
package com.velnetor.walletlib.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnetor.tools.fragment.BaseDialogFragment;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.view.passwordview.GridPasswordView;
import com.velnetor.walletlib.R;

/**
 * 输入支付密码弹框：显示金额，输满六位回调onFinish
 */
public class InputPwdDialogFragment extends BaseDialogFragment {
    private TextView tvMoney;
    private TextView tvForgetPwd;
    private GridPasswordView gpvPwd;
    private OnPwdInputListener mListener;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_dialog_input_pwd;
    }

    @Override
    public void initView() {
        tvMoney = (TextView) rootView.findViewById(R.id.tv_money);
        tvForgetPwd = (TextView) rootView.findViewById(R.id.tv_forget_pwd);
        gpvPwd = (GridPasswordView) rootView.findViewById(R.id.gpv_pswd);
        // The keyboard is requested right after the field is found; popInputMethod delays it by
        // 200 ms.
        KeyboardUtil.popInputMethod(gpvPwd.getEditText());
    }

    @Override
    protected void initData(Bundle bundle) {
        if (bundle != null && StringUtil.isNotEmpty(bundle.getString("money"))) {
            // Formatted to two decimals, so "8" shows as "¥ 8.00". A value that does not parse is
            // shown as given.
            tvMoney.setText("¥ " + StringUtil.formatMoney(bundle.getString("money")));
        }
    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.iv_quit).setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        gpvPwd.setOnPasswordChangedListener(new GridPasswordView.onPasswordChangedListener() {
            @Override
            public void onInputFinish(String psw) {
                // Hands over the view rather than the text, so the caller can both read the
                // password and clear it.
                if (mListener != null) mListener.onFinish(gpvPwd);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_quit) {
            // dismissAllowingStateLoss lets the dialog close even after the host's state has been
            // saved.
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_forget_pwd && mListener != null) {
            mListener.forgetPwd();
        }
    }

    public void setListener(OnPwdInputListener listener) {
        mListener = listener;
    }

    public interface OnPwdInputListener {
        void onFinish(GridPasswordView gpv);

        void forgetPwd();
    }
}
