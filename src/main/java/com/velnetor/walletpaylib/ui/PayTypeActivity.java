/*
 * Asks for a six-digit payment password and pays an existing order through HttpManager.payOrder
 * using the shared static userToken. Every exit goes through finishWithState, which returns
 * RESULT_OK with the order number and a state code. Callers must therefore read the code rather
 * than the result code: "0000" after a successful payment, "0001" when backing out, and "ER016"
 * when the extras lack the "temp" entry. A rejected password clears the input and keeps the screen
 * open for a retry.
 */
package com.velnetor.walletpaylib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.passwordview.GridPasswordView;
import com.velnetor.walletpaylib.JrmfWalletPayClient;
import com.velnetor.walletpaylib.R;
import com.velnetor.walletpaylib.http.HttpManager;
import com.velnetor.walletpaylib.model.BaseModel;
import com.velnetor.walletpaylib.widget.TitleBar;

/**
 * 确认支付：输入支付密码支付订单。结果带order_num和order_state_code返回：
 * "0000"成功，"0001"取消，"ER016"重复订单
 */
public class PayTypeActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView moneyText;
    private TextView goodsText;
    private GridPasswordView pwdView;
    private Button nextButton;
    /**
     * Read in initData before any early exit, so every result, including ER016, carries it.
     */
    private String orderNum;

    /**
     * 重复订单：不再支付，直接返回ER016
     */
    public static void startForResult(Activity activity, String orderNum, int requestCode) {
        Intent intent = new Intent(activity, PayTypeActivity.class);
        intent.putExtra("orderNum", orderNum);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_wp_activity_order;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.actionbar);
        moneyText = (TextView) findViewById(R.id.tv_money);
        goodsText = (TextView) findViewById(R.id.tv_goods);
        pwdView = (GridPasswordView) findViewById(R.id.gpv_pswd);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("确认支付");
        orderNum = bundle.getString("orderNum");
        // Only the presence of a serializable under "temp" is checked; without it the screen
        // closes before the amount or the password grid is shown.
        if (bundle.getSerializable("temp") == null) {
            finishWithState("ER016");
            return;
        }
        moneyText.setText("¥ " + bundle.getString("amount"));
        goodsText.setText(bundle.getString("goodsName"));
        pwdView.setVisibility(View.VISIBLE);
        nextButton.setText("确认支付");
        // Raises the soft keyboard on the grid's inner edit text so the user can type at once.
        KeyboardUtil.popInputMethod(pwdView.getEditText());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Routes through onBackPressed, so the back icon and the system back key both return
            // "0001".
            onBackPressed();
        } else if (v.getId() == R.id.btn_next && !NoDoubleClickUtils.isDoubleClick()) {
            pay();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithState("0001");
    }

    private void pay() {
        String pwd = pwdView.getPassWord();
        // Requires exactly six characters; five typed digits, for example, show the error toast
        // and send nothing.
        if (StringUtil.isEmpty(pwd) || pwd.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.jrmf_wp_set_pwd_error));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_wp_loading), this);
        HttpManager.payOrder(context, userToken, orderNum, pwd, new OkHttpModelCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_wp_network_error));
                } else if (model.isSuc()) {
                    finishWithState("0000");
                } else {
                    // Clears the grid so the next attempt starts from an empty password.
                    pwdView.clearPassword();
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // A transport failure keeps both the typed password and the screen open.
                ToastUtil.showToast(context, errorMsg);
            }
        });
    }

    private void finishWithState(String stateCode) {
        Intent data = new Intent();
        data.putExtra(JrmfWalletPayClient.ORDER_NUM, orderNum);
        data.putExtra(JrmfWalletPayClient.ORDER_STATE_CODE, stateCode);
        // RESULT_OK is used for every state, cancel included.
        setResult(RESULT_OK, data);
        finish();
    }
}
