/*
 * Collects an amount and an optional remark for a receive-payment QR code, checks the amount
 * against an upper limit, and asks the server for the code. The limit starts at 20000. initData
 * can replace it with a passed value, and a stored "codePayLimit" read afterwards replaces it
 * again. A text watcher trims the typed amount to two decimals and blocks a digit after a leading
 * zero as the user types. The remark dialog writes into tvModifyRemarks, which submitMoney reads
 * as the remark to send. On success the result goes to an open ReceivePaymentActivity and this
 * screen closes.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.fragment.RemarksDialogFragment;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.LogUtil;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.QrCodeInfo;

public class SetMoneyActivity extends BaseActivity {

    /**
     * These three views are package-private, so they are reached both from the anonymous listeners
     * and from code in the same package.
     */
    ClearEditText moneyInput;
    TextView tvAddRemarks;
    TextView tvModifyRemarks;
    private TextView tvTitle;
    private TextView tvLeft;
    private Button btnNext;

    /**
     * The highest amount accepted by submitMoney, compared as a double against the parsed input.
     */
    private double maxMoney = 20000;
    /**
     * Filled on each submit and read again inside the asynchronous callback, where they are copied
     * onto the returned QrCodeInfo.
     */
    String money;
    String remarks;
    /**
     * Becomes true on the first non-empty remark and is not reset afterwards, so every later
     * dialog opens prefilled with the label's current text.
     */
    boolean hasRemarks;

    /**
     * Launches the screen with the limit as a string under the same "maxMoney" key that initData
     * looks up.
     */
    public static void start(Activity context, String maxMoney) {
        Intent intent = new Intent(context, SetMoneyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("maxMoney", maxMoney);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_set_money;
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvLeft = (TextView) findViewById(R.id.tv_left);

        moneyInput = (ClearEditText) findViewById(R.id.cet_set_money);
        tvAddRemarks = (TextView) findViewById(R.id.tv_add_remarks);
        tvModifyRemarks = (TextView) findViewById(R.id.tv_modify_remarks);

        btnNext = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        tvAddRemarks.setOnClickListener(this);
        tvModifyRemarks.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        initTextWatcher();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The passed "maxMoney" string is parsed as a double, but a stored "codePayLimit" below is
        // read afterwards and takes precedence whenever one was stored.
        if (savedInstanceState != null && StringUtil.isNotEmpty(savedInstanceState.getString("maxMoney"))) {
            maxMoney = Double.valueOf(savedInstanceState.getString("maxMoney"));
        }
        tvTitle.setText("设置金额");
        KeyboardUtil.popInputMethod(moneyInput);

        // Empty when the key was never stored, so the passed limit, or the 20000 default, stays.
        String payLimit = SPManager.getInstance().getString(this, "codePayLimit", "");
        if (StringUtil.isNotEmpty(payLimit)) {
            try {
                // The stored limit is parsed as an int, so a value such as "500.5" throws and
                // takes the catch branch.
                maxMoney = Integer.valueOf(payLimit);
            } catch (NumberFormatException e) {
                // A stored value that fails to parse resets the limit to 20000, not to any value
                // that was passed in.
                maxMoney = 20000;
                LogUtil.e("tag", "最大金额转换异常，服务端返回数据无法转换int");
            }
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left) {
            finish();
        } else if (id == R.id.tv_add_remarks || id == R.id.tv_modify_remarks) {
            // The add and modify labels open the same dialog, which is limited to 10 lines.
            showRemarksDialog(10);
        } else if (id == R.id.btn_next) {
            submitMoney();
        }
    }

    private void submitMoney() {
        money = moneyInput.getText().toString();
        // The remark is the label's text, so it is an empty string until the dialog has set it.
        remarks = tvModifyRemarks.getText().toString(); //备注
        // "0" or "0.00" parses to 0 and is rejected here, just like empty input.
        if (StringUtil.isEmpty(money) || Double.valueOf(money) <= 0) {
            ToastUtil.showToast(this, "请填写收款金额");
            return;
        }

        // With a limit of 5000, "5000" passes and "5000.01" is rejected.
        if (Double.valueOf(money) > maxMoney) {
            ToastUtil.showToast(this, getString(R.string.jrmf_w_highest_amount));
            return;
        }

        // The loading dialog stays up until one of the two callbacks below closes it.
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        HttpManager.getQrCodeInfo(this, userId, thirdToken, money, remarks, new OkHttpModelCallBack<QrCodeInfo>() {

            @Override
            public void onSuccess(QrCodeInfo qrCodeInfo) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (qrCodeInfo.isSuccess()) {
                    ReceivePaymentActivity receivePaymentActivity = CusActivityManager.getInstance().findActivity(ReceivePaymentActivity.class);
                    // The screen only finishes when ReceivePaymentActivity is still tracked by the
                    // manager, because that activity is what displays the code.
                    if (receivePaymentActivity != null) {
                        qrCodeInfo.money = money;
                        qrCodeInfo.remarks = remarks;
                        receivePaymentActivity.showQrInfo(qrCodeInfo);
                        finish();
                    }
                } else {
                    ToastUtil.showToast(context, qrCodeInfo.respmsg);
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
     * 备注
     */
    public void showRemarksDialog(int maxLines) {
        final RemarksDialogFragment fragment = new RemarksDialogFragment();
        Bundle args = new Bundle();
        args.putInt("maxLines", maxLines);
        args.putString("title", getString(R.string.jrmf_w_gathering_remark));
        // Existing text is passed in only after a non-empty remark, so the first dialog opens
        // blank.
        if (hasRemarks) {
            args.putString("remarks", tvModifyRemarks.getText().toString());
        }
        fragment.setArguments(args);
        // This is a static field, so the setting applies to every RemarksDialogFragment shown
        // afterwards, not only this one.
        RemarksDialogFragment.touchOutsides = false;
        fragment.setListener(new RemarksDialogFragment.InputPwdListener() {

            @Override
            public void onFinish(String remarks) {
                tvModifyRemarks.setText(remarks);
                tvModifyRemarks.setVisibility(View.VISIBLE);
                // An empty remark still leaves the label visible and showing empty text, while the
                // add label goes back to its original wording.
                if (StringUtil.isNotEmpty(remarks)) {
                    tvAddRemarks.setText("修改");
                    hasRemarks = true;
                } else {
                    tvAddRemarks.setText("添加收款备注");
                }
                fragment.dismiss();
            }
        });
        fragment.show(getFragmentManager(), "");
    }

    private void initTextWatcher() {
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")){
                    // Counts the digits after the point. For "12.345" that is 6 - 1 - 2 = 3, so
                    // the text is cut to indexOf + 3 = 5 characters, giving "12.34".
                    double size = s.length() - 1 - s.toString().indexOf(".");
                    if (size>2){
                        //保留两位小数
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText runs this watcher again. The shortened text no longer meets any
                        // of the conditions, so the nested call makes no further change.
                        moneyInput.setText(s);
                        moneyInput.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor moves after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    moneyInput.setText(s);
                    moneyInput.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // A leading "0" followed by anything but "." is cut back to "0". For example,
                    // "05" becomes "0", so values cannot start with redundant zeros.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        moneyInput.setText(s.subSequence(0, 1));
                        moneyInput.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
