/*
 * Shows the user's real-name details as three text rows. initData shows a loading dialog, requests
 * the account info with the shared userId and thirdToken, and closes the dialog in both callbacks
 * before acting on the result. A null model shows the generic network-error toast, a failed status
 * shows the server's respmsg, and success fills the list through showRows.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.AccountInfoModel;

import java.util.Arrays;

/**
 * 账户信息：实名姓名、身份证号、手机号
 */
public class AccountInfoActivity extends BaseListActivity {

    public static void start(Activity context) {
        context.startActivity(new Intent(context, AccountInfoActivity.class));
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("账户信息");
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        HttpManager.getAccountInfo(context, userId, thirdToken, new OkHttpModelCallBack<AccountInfoModel>() {
            @Override
            public void onSuccess(AccountInfoModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                } else if (model.isSuccess()) {
                    showRows(Arrays.asList("姓名：" + model.realName, "身份证号：" + model.identityNo, "手机号：" + model.mobileNo));
                } else {
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Transport failures show the message passed to the callback, since there is no
                // model and so no respmsg.
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errorMsg);
            }
        });
    }
}
