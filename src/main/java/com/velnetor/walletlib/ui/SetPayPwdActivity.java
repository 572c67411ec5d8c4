/*
 * Lets the user enter and confirm a six-character payment password and sends it to one of three
 * server calls, chosen by the fromKey that the launcher passed. fromKey 4 sets the password
 * together with a name and ID number. 3 or 6 modify it using a verification token. Every other
 * value, including the default -1, sets it plainly. Each call shows a loading dialog, closes it on
 * any response, and on success marks the password flag on a running MainActivity before leaving.
 * Failures show the server's message as a toast.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.LogUtil;
import com.velnetor.tools.utils.NavigationUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.PayPasswordModificationResponse;
import com.velnetor.walletlib.http.model.PayPasswordSetResponse;

public class SetPayPwdActivity extends BaseActivity {

    private ClearEditText pwdInput;
    private ClearEditText confirmPwdInput;
    private Button btnConfirm;

    /**
     * Only sent by the modify call and only read when fromKey is 3 or 6.
     */
    private String valiToken;
    /**
     * Stays -1 when initData receives no bundle, which routes submit to the plain set call.
     */
    int fromKey = -1;
    /**
     * These are read only for fromKey 4 and sent with the ID-verified set call.
     */
    String name;
    String idCardNum;

    /**
     * Launches without extra data, for routes that use only the plain set or that read nothing
     * beyond the key.
     */
    public static void startWithFromKey(Activity context, int fromKey) {
        Intent intent = new Intent(context, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Launches the modify route, carrying the token that modifyPayPwd sends.
     */
    public static void startWithValiToken(Activity context, int fromKey, String valiToken) {
        Intent intent = new Intent(context, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", fromKey);
        bundle.putString("valiToken", valiToken);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Launches the ID-verified route. The caller is expected to pass 4 as fromKey so that initData
     * reads the name and ID number.
     */
    public static void startWithNameAndIdCard(Activity context, String name, String idCardNum, int fromKey) {
        Intent intent = new Intent(context, SetPayPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("idCardNum", idCardNum);
        bundle.putInt("fromKey", fromKey);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_set_pay_pwd;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        pwdInput = (ClearEditText) findViewById(R.id.cet_pwd);
        confirmPwdInput = (ClearEditText) findViewById(R.id.cet_confirm_pwd);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        KeyboardUtil.popInputMethod(pwdInput);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The title is set only inside this branch, so without a bundle it keeps whatever the
        // layout defines.
        if (savedInstanceState != null) {
            fromKey = savedInstanceState.getInt("fromKey");
            if (fromKey == 4) {
                name = savedInstanceState.getString("name");
                idCardNum = savedInstanceState.getString("idCardNum");
                titleBar.setTitle("设置支付密码");
            } else if (fromKey == 3 || fromKey == 6) {
                titleBar.setTitle("修改支付密码");
                valiToken = savedInstanceState.getString("valiToken");
            } else {
                titleBar.setTitle("设置支付密码");
            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            // Ignores a second tap within NoDoubleClickUtils' window, so the request is not sent
            // twice.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                submit();
            }
        }
    }

    private void submit() {
        String pwd = pwdInput.getText().toString().trim();
        // The check uses the trimmed text, so exactly six characters are required after
        // surrounding spaces are removed. For example, "12345" or "1234567" is rejected.
        if (StringUtil.isEmpty(pwd) || pwd.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_set_pwd_error));
            return;
        }
        String confirmPwd = confirmPwdInput.getText().toString().trim();
        // The confirmation is trimmed the same way before the comparison, so only the inner
        // characters must match.
        if (!pwd.equals(confirmPwd)) {//两次密码不同
            ToastUtil.showToast(context, getString(R.string.jrmf_w_pwd_not_same));
            return;
        }
        // The same fromKey tests as in initData pick the request, so the title and the call always
        // agree.
        if (fromKey == 4) {
            setPayPwdWithIdCard(pwd);
        } else if (fromKey == 3 || fromKey == 6) {
            modifyPayPwd(pwd);
        } else {
            setPayPwd(pwd);
        }
    }

    /**
     * 修改支付密码
     */
    private void modifyPayPwd(String pwd) {
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        HttpManager.modifyPayPwd(context, userId, thirdToken, valiToken, pwd, new OkHttpModelCallBack<PayPasswordModificationResponse>() {

            @Override
            public void onSuccess(PayPasswordModificationResponse payPwdModificationModel) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // A null response closes the loading dialog but shows nothing, and the screen
                // stays open.
                if (payPwdModificationModel != null) {
                    LogUtil.v(payPwdModificationModel.toString());
                    if (payPwdModificationModel.isSuccess()) {
                        ToastUtil.showToast(context, "修改成功");
                        // The flag is updated only if MainActivity is still tracked, and the
                        // screen finishes either way.
                        MainActivity mainActivity = (MainActivity) CusActivityManager.getInstance().findActivity(MainActivity.class);
                        if (mainActivity != null) {
                            mainActivity.setPwdFlag();
                        }
                        finish();
                    } else {
                        ToastUtil.showToast(context, payPwdModificationModel.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errMsg);
            }

        });
    }


    /**
     * 设置支付密码（验证身份证）
     */
    private void setPayPwdWithIdCard(String pwd) {
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        HttpManager.setPayPwdWithIdCard(context, userId, thirdToken, name, idCardNum, pwd, new OkHttpModelCallBack<PayPasswordSetResponse>() {

            @Override
            public void onSuccess(PayPasswordSetResponse payPwdSetModel) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (payPwdSetModel != null) {
                    LogUtil.v(payPwdSetModel.toString());
                    if (payPwdSetModel.isSuccess()) {
                        ToastUtil.showToast(context, "设置成功");
                        // The number of activities the manager tracks decides how far back the
                        // user is sent after setting the password.
                        int count = CusActivityManager.getInstance().getSize();
                        MainActivity mainActivity = (MainActivity) CusActivityManager.getInstance().findActivity(MainActivity.class);
                        if (mainActivity != null) {
                            mainActivity.setPwdFlag();
                        }
                        int num = 3;
                        // With 6 tracked activities, num becomes 5 and is passed to
                        // startActivityClearTop before this screen finishes. With 4 or fewer, the
                        // screen simply closes.
                        if (count > 4) {//大于4个界面直接回到最外层(第一个界面或者mainactivity)
                            num = count - 1;
                            NavigationUtil.startActivityClearTop(SetPayPwdActivity.this, num);
                            finish();
                        }else {
                            SetPayPwdActivity.super.finish();
                        }

                    } else {
                        ToastUtil.showToast(context, payPwdSetModel.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errMsg);
            }
        });
    }


    /**
     * 设置支付密码
     */
    private void setPayPwd(String pwd) {
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        HttpManager.setPayPwd(context, userId, thirdToken, pwd, new OkHttpModelCallBack<PayPasswordSetResponse>() {

            @Override
            public void onSuccess(PayPasswordSetResponse payPwdSetModel) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // This follows the same success handling as modifyPayPwd: toast, MainActivity
                // flag, then finish. A null response is ignored after the loading dialog closes.
                if (payPwdSetModel != null) {
                    LogUtil.v(payPwdSetModel.toString());
                    if (payPwdSetModel.isSuccess()) {
                        ToastUtil.showToast(context, "设置成功");
                        MainActivity mainActivity = (MainActivity) CusActivityManager.getInstance().findActivity(MainActivity.class);
                        if (mainActivity != null) {
                            mainActivity.setPwdFlag();
                        }
                        finish();
                    } else {
                        ToastUtil.showToast(context, payPwdSetModel.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errMsg);
            }
        });
    }
}
