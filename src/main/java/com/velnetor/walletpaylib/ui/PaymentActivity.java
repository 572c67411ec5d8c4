/*
 * Shows the payee and amount behind a scanned payment code, collects an amount and an optional
 * remark, and hands the payment to JrmfWalletPayClient.qrCodewalletPay. The start method packs the
 * request parameters into the intent and keeps the result listener in a static field. initData
 * reads the parameters back from the saved-state bundle and calls loadPaymentInfo, which fetches
 * the code details and fills the payee fields and views. submitPayment reads those fields, and
 * onActivityResult matches the payment screen's reply by requestCode, reports success to the
 * listener and opens PaySuccessActivity.
 */
package com.velnetor.walletpaylib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.fragment.RemarksDialogFragment;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.ImageLoadUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.CircleImageView;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.walletpaylib.JrmfWalletPayClient;
import com.velnetor.walletpaylib.R;
import com.velnetor.walletpaylib.http.HttpManager;
import com.velnetor.walletpaylib.model.CodeInfoModel;
import com.velnetor.walletpaylib.model.PayResultModel;
import com.velnetor.walletpaylib.widget.TitleBar;

public class PaymentActivity extends BaseActivity {

    TextView remarksView;
    TextView moneyView;
    TextView nickNameView;
    TextView addRemarksView;
    TextView modifyRemarksView;

    ClearEditText moneyInput;
    CircleImageView avatarView;
    LinearLayout noMoneyLayout;

    private Button nextButton;
    private TitleBar titleBar;

    /**
     * Request parameters passed through start; loadPaymentInfo refuses to run unless all five are
     * non-empty, and sign and orderNum are also forwarded to the payment call.
     */
    private String qrString;
    private String sign;
    private String timeStamp;
    private String customerUid;
    private String orderNum;

    /**
     * Filled from the code lookup response; money keeps the server's value and is overwritten by
     * submitPayment when the user types an amount instead.
     */
    String receiveUid;
    String money;
    String remark;
    String nickName;
    String qrUserToken;
    String avatar;

    /**
     * Becomes true once a non-empty remark is entered and is not reset in this class, so later
     * dialogs are pre-filled with the current remark text.
     */
    boolean hasRemarks;

    /**
     * Tag matched in onActivityResult to pick out the reply of the payment screen launched by
     * submitPayment.
     */
    private int requestCode = 130;
    /**
     * Static so start can hand it to the instance the system creates; it stays set until onDestroy
     * clears it.
     */
    private static JrmfWalletPayClient.OnPayListener payListener;// 支付结果监听
    /**
     * Compared against the amount after pointsTransferYuan converts it, so the limit applies in
     * that converted unit.
     */
    private double maxAmount = 20000.0;// 最高限额

    public static void start(Activity activity, String custUid, String qrStr, String timeStamp, String sign, String
            orderNum, JrmfWalletPayClient.OnPayListener listener) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("custUid", custUid);
        bundle.putString("qrStr", qrStr);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        bundle.putString("orderNum", orderNum);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // A null listener leaves any listener stored by an earlier call in place.
        if (listener != null) payListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_wp_payment;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.actionbar);
        avatarView = (CircleImageView) findViewById(R.id.iv_header);
        nickNameView = (TextView) findViewById(R.id.tv_nickname);
        remarksView = (TextView) findViewById(R.id.tv_remarks);
        moneyView = (TextView) findViewById(R.id.tv_money);
        addRemarksView = (TextView) findViewById(R.id.tv_add_remarks);
        modifyRemarksView = (TextView) findViewById(R.id.tv_modify_remarks);
        moneyInput = (ClearEditText) findViewById(R.id.cet_set_money);
        nextButton = (Button) findViewById(R.id.btn_next);
        noMoneyLayout = (LinearLayout) findViewById(R.id.lly_no_money);

    }

    @Override
    public void initListener() {
        //返回按钮
        titleBar.getIvBack().setOnClickListener(this);
        //添加备注
        addRemarksView.setOnClickListener(this);
        //下一步
        nextButton.setOnClickListener(this);
        //金额输入监听
        addMoneyWatcher();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setTitle(getString(R.string.jrmf_wp_receive_payment_title));
        titleBar.setBackGround(getResources().getColor(R.color.jrmf_zwl_title_bar_color));
        // Parameters are read only from the saved-state bundle; when it is null nothing is loaded
        // and the payee fields stay empty.
        if (savedInstanceState != null) {
            customerUid = savedInstanceState.getString("custUid");
            qrString = savedInstanceState.getString("qrStr");
            timeStamp = savedInstanceState.getString("timeStamp");
            sign = savedInstanceState.getString("sign");
            orderNum = savedInstanceState.getString("orderNum");
            loadPaymentInfo();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_add_remarks) {
            //显示添加备注
            showRemarksDialog(16);
        } else if (id == R.id.btn_next) {
            // Debounces the next button so a fast second tap does not launch a second payment.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                submitPayment();
            }
        }
    }

    /**
     * 加载支付信息
     */
    public void loadPaymentInfo() {
        // Checked in a fixed order; the first missing value is named in a toast and the screen
        // closes before any request is sent.
        if (StringUtil.isEmpty(customerUid)) {
            ToastUtil.showToast(PaymentActivity.this, "缺少请求参数：custUid");
            finish();
            return;
        }
        if (StringUtil.isEmpty(qrString)) {
            ToastUtil.showToast(PaymentActivity.this, "缺少请求参数：qrStr");
            finish();
            return;
        }
        if (StringUtil.isEmpty(timeStamp)) {
            ToastUtil.showToast(PaymentActivity.this, "缺少请求参数：timeStamp");
            finish();
            return;
        }
        if (StringUtil.isEmpty(sign)) {
            ToastUtil.showToast(PaymentActivity.this, "缺少请求参数：sign");
            finish();
            return;
        }
        if (StringUtil.isEmpty(orderNum)) {
            ToastUtil.showToast(PaymentActivity.this, "缺少请求参数：orderNum");
            finish();
            return;
        }

        // The loading dialog is closed in both callbacks, whatever the outcome.
        DialogDisplay.getInstance().dialogLoading(this, getString(R.string.jrmf_wp_loading));
        HttpManager.getQrCodeInfo(this, qrString, customerUid, timeStamp, sign, new OkHttpModelCallBack<CodeInfoModel>() {
            @Override
            public void onSuccess(CodeInfoModel bean) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // A null body is treated as a network error and no fields are filled.
                if (bean == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_wp_network_error));
                } else if (bean.isSuc()) {
                    qrUserToken = bean.userToken;
                    //有金额
                    money = bean.money;
                    //有备注
                    remark = bean.remark;
                    //收款人id
                    receiveUid = bean.custUid;

                    if (StringUtil.isNotEmpty(bean.remark)) {
                        remarksView.setVisibility(View.VISIBLE);
                        remarksView.setText(bean.remark);
                    }

                    // A fixed amount from the code replaces the input with a read-only label,
                    // which later tells submitPayment to use the stored money; with no amount the
                    // input keeps its layout visibility and noMoneyLayout is shown.
                    if (StringUtil.isNotEmpty(bean.money)) {
                        moneyView.setVisibility(View.VISIBLE);
                        moneyInput.setVisibility(View.GONE);
                        moneyView.setText(StringUtil.formatMoney(StringUtil.pointsTransferYuan(bean.money)));
                    } else {
                        noMoneyLayout.setVisibility(View.VISIBLE);
                        moneyView.setVisibility(View.GONE);
                    }

                    //设置昵称
                    nickNameView.setText(bean.nickName);
                    nickName = bean.nickName;
                    avatar = bean.avatar;

                    //设置头像
                    if (StringUtil.isNotEmpty(bean.avatar)) {
                        ImageLoadUtil.getInstance().loadImage(avatarView, bean.avatar);
                    }
                } else {
                    // Server-side rejection: its message is shown and the payee fields stay unset.
                    ToastUtil.showToast(context, bean.respmsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errorMsg);
            }
        });
    }

    /**
     * 提交支付请求
     */
    private void submitPayment() {
        // Only an amount the user typed is converted; a fixed amount from the code is used as
        // stored. Empty or non-positive input, such as 0 or 0.00, stops here.
        if (moneyInput.getVisibility() == View.VISIBLE) {
            String moneyStr = moneyInput.getText().toString();
            if (StringUtil.isEmpty(moneyStr) || Double.valueOf(moneyStr) <= 0) {
                ToastUtil.showToast(this, "请填写付款金额");
                return;
            }
            money = "" + StringUtil.yuanTransferPoints(moneyInput.getText().toString());
        }
        // Runs for both typed and fixed amounts before the payment screen opens, so nothing above
        // maxAmount is launched.
        if (Double.valueOf(StringUtil.pointsTransferYuan(money)) > maxAmount) {
            ToastUtil.showToast(this, getString(R.string.jrmf_wp_highest_amount));
            return;
        }
        // The user's own remark from the dialog; this.remark, sent alongside it, is the remark
        // attached to the code.
        String remark = modifyRemarksView.getText().toString();
        // money must parse as an int here, which is why typed input went through
        // yuanTransferPoints first.
        JrmfWalletPayClient.qrCodewalletPay(PaymentActivity.this, 0, qrUserToken, receiveUid,
                Integer.valueOf(money), orderNum, "扫码付款", sign,
                this.remark, remark, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies with another request code, or with anything but RESULT_OK, are ignored.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            String orderNum = data.getStringExtra("order_num");
            String orderStateCode = data.getStringExtra("order_state_code");
            PayResultModel payResultModel = new PayResultModel();
            payResultModel.orderStateCode = orderStateCode;
            // Only the success code notifies the listener and leaves this screen; the cancel and
            // duplicate-order codes just show a toast and keep the screen open, and any other code
            // does nothing.
            if ("0000".equals(orderStateCode)) {
                // Null values are skipped so the model keeps its own defaults.
                if (money != null) {
                    payResultModel.money = money;
                }
                if (receiveUid != null) {
                    payResultModel.receiveUid = receiveUid;
                }
                if (remark != null) {
                    payResultModel.remark = remark;
                }
                payResultModel.orderNum = orderNum;
                // The listener hears of the result before the success screen opens and this one
                // finishes.
                if (payListener != null) payListener.onPayResult(payResultModel);
                PaySuccessActivity.start(this, money, avatar, nickName);
                finish();
            } else if ("0001".equals(orderStateCode)) {
                ToastUtil.showToast(this, "取消支付");
            } else if ("ER016".equals(orderStateCode)) {
                ToastUtil.showToast(this, "重复订单");
            }
        }
    }

    public void showRemarksDialog(int maxLines) {
        final RemarksDialogFragment fragment = new RemarksDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("maxLines", maxLines);
        bundle.putString("title", getString(R.string.jrmf_wp_pay_remark));
        // Pre-filling depends on hasRemarks, not on whether the label is currently empty.
        if (hasRemarks) {
            bundle.putString("remarks", modifyRemarksView.getText().toString());
        }
        fragment.setArguments(bundle);
        // A static flag on the dialog class, set before every show.
        RemarksDialogFragment.touchOutsides = false;
        fragment.setListener(new RemarksDialogFragment.InputPwdListener() {
            @Override
            public void onFinish(String passowrd) {
                modifyRemarksView.setText(passowrd);
                modifyRemarksView.setVisibility(View.VISIBLE);
                // An empty entry still shows the empty label and resets the link text, but leaves
                // hasRemarks as it was.
                if (StringUtil.isNotEmpty(passowrd)) {
                    addRemarksView.setText("修改");
                    hasRemarks = true;
                } else {
                    addRemarksView.setText("添加付款备注");
                }
                fragment.dismiss();

            }
        });
        fragment.show(getFragmentManager(), "");
    }


    private void addMoneyWatcher() {
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //限制输入两位小数
                if (s.toString().contains(".")) {
                    // Trims to two decimals: for 12.345 the part after the dot is 3 long, so the
                    // text becomes the first indexOf('.') + 3 = 5 characters, 12.34, with the
                    // cursor at the end. setText runs this watcher again on the shortened text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        moneyInput.setText(s);
                        moneyInput.setSelection(s.length());
                    }
                }
                //第一位为.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    moneyInput.setText(s);
                    moneyInput.setSelection(2);
                }
                //如果第一位是0，第二位十不能为数字
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        moneyInput.setText(s.subSequence(0, 1));
                        moneyInput.setSelection(1);
                        // Returns because setText already re-entered the watcher with the
                        // shortened text.
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the static listener so a later start without a listener leaves none set.
        payListener = null;
        super.onDestroy();
    }
}
