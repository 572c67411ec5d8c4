/*
 * Withdrawal screen: it loads the user's bound cards, balance, fee rates and minimum amount from
 * the deposit-info request, checks the amount the user types, and sends a withdraw request once
 * the pay password is entered. loadBankCards fills the shared fields bankCards, hasBankCard,
 * balance, balanceLimited, serviceChargeRate, showServiceChargeRate and minRedeem. onAmountChanged
 * and submit both read these fields, and onAmountChanged returns early until balance is set. The
 * static mode, set by start, chooses the path: mode 1 shows the fee and net amount while typing
 * and asks the user to confirm the fee before the password dialog, while any other mode goes
 * straight to the password. When the password is complete, doWithdraw sends the request with the
 * selected card, refreshes the wallet screen and closes this one.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.fragment.InputPwdErrorDialogFragment;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.ImageLoadUtil;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.LogUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.tools.view.passwordview.GridPasswordView;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.fragment.PayPwdDialogFragment;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.BankCardModel;
import com.velnetor.walletlib.http.model.BaseModel;
import com.velnetor.walletlib.http.model.DepositInfoModel;
import com.velnetor.walletlib.utils.SelectSubBankUtils;
import com.velnetor.walletlib.widget.LineTextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 提现界面
 */
public class GetDepositActivity_fumin extends BaseActivity {
    private ImageView helpIcon;
    private ClearEditText moneyEdit;
    List<BankCardModel> bankCards;
    LinearLayout addCardLayout, bankCardLayout;
    ImageView bankIcon;
    TextView cardNameText;
    TextView cardTypeText;
    TextView limitText;
    private ImageView arrowIcon;
    LinearLayout provinceLayout;
    LinearLayout cityLayout;
    Button nextButton;
    PayPwdDialogFragment pwdDialog;
    GridPasswordView passwordView;
    int selectedIndex = 0;
    /**
     * Static, so it is shared by every instance and holds the last value passed to start; 1
     * selects the fee-showing path in onAmountChanged and submit.
     */
    private static int mode;
    /**
     * Withdrawable maximum as a string: the account balance, or the remaining quick-redeem quota
     * when that is not larger (for example, balance 500 and quota 200 gives "200"). Set by
     * loadBankCards.
     */
    String balance;// 余额
    /**
     * Fraction actually used to compute the fee (0.006 means 0.6%); showServiceChargeRate below is
     * only displayed.
     */
    double serviceChargeRate = 0.00;
    double showServiceChargeRate = 0.00;
    boolean balanceLimited = true;// 余额是否受限（当余额不小于剩余可提现额度时为false,此时以剩余额度为提现最大额）
    private TextView allMoneyText, overTipText, overTip3Text;
    private LineTextView overTip2Text;
    TextView supBankPromptText;
    TextView tipText;
    ClearEditText timeEdit;
    InputPwdErrorDialogFragment errorDialog;
    /**
     * Stays 0 until redeemMin arrives, so no minimum applies before then.
     */
    double minRedeem;
    /**
     * Gates the over-limit toast while typing, so users without a card are not warned about the
     * amount.
     */
    boolean hasBankCard = false;

    /**
     * The bundle carries nothing; mode travels through the static field instead.
     */
    public static void start(Activity activity, int mode2) {
        Intent intent = new Intent(activity, GetDepositActivity_fumin.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
        mode = mode2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_getdeposit_recharge;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        timeEdit = (ClearEditText) findViewById(R.id.cet_get_money_time);
        moneyEdit = (ClearEditText) findViewById(R.id.cet_get_money);
        addCardLayout = (LinearLayout) findViewById(R.id.ll_add_card);
        bankCardLayout = (LinearLayout) findViewById(R.id.ll_bankCard);
        bankIcon = (ImageView) findViewById(R.id.iv_bankIcon);
        cardNameText = (TextView) findViewById(R.id.tv_cardName);
        cardTypeText = (TextView) findViewById(R.id.tv_cardType);
        limitText = (TextView) findViewById(R.id.tv_limit);
        arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
        arrowIcon.setVisibility(View.GONE);
        provinceLayout = (LinearLayout) findViewById(R.id.ll_sub_bank_province);
        cityLayout = (LinearLayout) findViewById(R.id.ll_sub_bank_city);
        supBankPromptText = (TextView) findViewById(R.id.tv_sup_bank_prompt);// 开户支行
        overTipText = (TextView) findViewById(R.id.tv_over_tip);// 超过额度提示
        overTip2Text = (LineTextView) findViewById(R.id.tv_over_tip2);// 超过额度提示2
        overTip3Text = (TextView) findViewById(R.id.tv_over_tip3);// 超过额度提示3
        allMoneyText = (TextView) findViewById(R.id.tv_all_money);// 全部金额
        tipText = (TextView) findViewById(R.id.tv_tip);
        nextButton = (Button) findViewById(R.id.btn_next);// 提交
        helpIcon = (ImageView) findViewById(R.id.titleBar_tv_right);
        helpIcon.setImageDrawable(getResources().getDrawable(R.drawable.jrmf_question));
        helpIcon.setVisibility(View.VISIBLE);
        LinearLayout fumin = (LinearLayout) findViewById(R.id.ll_fumin);
        // The fumin section is shown or hidden by the client-wide JrmfClient.getShowFumin flag.
        fumin.setVisibility(JrmfClient.getShowFumin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        allMoneyText.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        // Each edit reaches onAmountChanged through afterTextChanged, so the fee text and button
        // label follow the typed amount.
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onAmountChanged(s);
            }

        });
    }


    /**
     * Returns without doing anything until balance is loaded, and also when the text does not
     * parse. It warns when the amount is above the maximum; balanceLimited picks the "balance too
     * low" or "over quota" wording. In mode 1, an amount below minRedeem resets the tip and
     * button. Otherwise it shows the fee, the display rate and the real rate, and puts the net
     * amount on the button.
     */
    protected void onAmountChanged(CharSequence charSequence) {
        if (StringUtil.isEmpty(balance)) {
            return;
        }
        Double inputMoney = StringUtil.string2double(charSequence.toString());
        if (inputMoney == null)
            return;
        if (inputMoney > Double.valueOf(balance) && hasBankCard)
            ToastUtil.showNoWaitToast(this, getString(balanceLimited ? R.string.jrmf_w_get_deposit_balance_less : R.string.jrmf_w_get_deposit_over));
        if (mode == 1) {
            if (inputMoney < minRedeem) {
                overTipText.setText(getString(R.string.jrmf_w_charge));
                nextButton.setText(getString(R.string.jrmf_w_bt_next));
                return;
            }
            overTip2Text.setVisibility(View.VISIBLE);
            overTip3Text.setVisibility(View.VISIBLE);
            // "0.##" drops trailing zeros, so rate 0.006 times 100 shows "0.6" and 0.01 times 100
            // shows "1".
            DecimalFormat format = new DecimalFormat("0.##");
            overTipText.setText(String.format(getString(R.string.jrmf_w_charge_zhiweilai), formatServiceCharge(inputMoney)));
            if (this.showServiceChargeRate > 0.00)
                overTip2Text.setText(String.format(getString(R.string.jrmf_w_charge_zhiweilai2), format.format(this.showServiceChargeRate * 100)) + "%");
            else {
                overTip2Text.setText(String.format(getString(R.string.jrmf_w_charge_zhiweilai2), "0%"));
            }
            overTip3Text.setText(" " + String.format(getString(R.string.jrmf_w_charge_zhiweilai3), format.format(this.serviceChargeRate * 100)) + "%)");
            try {
                // Net amount is the input minus the floored fee. For example, input 100 at rate
                // 0.006 gives fee "0.60" and a button amount of "99.40".
                double resetAmount = inputMoney - Double.valueOf(formatServiceCharge(inputMoney));
                DecimalFormat format3 = new DecimalFormat("0.00");
                format3.setRoundingMode(RoundingMode.FLOOR);
                // A zero or negative net amount, such as a rate of 1 or more, falls back to the
                // plain next label.
                if (resetAmount > 0)
                    nextButton.setText(String.format(getString(R.string.jrmf_w_sub_actual_amount), format3.format(resetAmount)));
                else nextButton.setText(getString(R.string.jrmf_w_bt_next));
            } catch (Exception e) {
                LogUtil.e("tag", "数字转换异常" + e.getMessage());
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setTitle("提现");
        // 校验是否绑卡
        if (savedInstanceState != null) {
            cityLayout.setVisibility(View.GONE);
            provinceLayout.setVisibility(View.GONE);
            supBankPromptText.setVisibility(View.GONE);
            loadBankCards();
            DialogDisplay.getInstance().dialogLoading(context, "加载中...");
        }
    }

    /**
     * 获取绑定银行卡信息
     */
    public void loadBankCards() {
        // The loading dialog is closed before the isFinishing check, so it is dismissed even when
        // the screen is already closing.
        HttpManager.getDepositInfo(context, userId, thirdToken, new OkHttpModelCallBack<DepositInfoModel>() {
            @Override
            public void onSuccess(DepositInfoModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (context.isFinishing()) {
                    return;
                }
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                    return;
                }
                if (model.isSuccess()) {
                    if (model.accountList != null && model.accountList.size() > 0) {
                        bankCards = model.accountList;
                        addCardLayout.setVisibility(View.GONE);
                        bankCardLayout.setVisibility(View.VISIBLE);
                        // 卡的信息
                        BankCardModel tmpBank = model.accountList.get(0);
                        cardNameText.setText(tmpBank.bankName);
                        cardTypeText.setText(String.format(getString(R.string.jrmf_w_card_des), tmpBank.bankCardNoDesc));
                        if (StringUtil.isNotEmpty(tmpBank.logo_url)) {
                            ImageLoadUtil.getInstance().loadImage(bankIcon, tmpBank.logo_url);
                        }
                        limitText.setVisibility(View.VISIBLE);
                        // 选择的卡
                        selectedIndex = 0;
                        hasBankCard = true;
                    } else {
                        addCardLayout.setVisibility(View.VISIBLE);
                        bankCardLayout.setVisibility(View.GONE);
                        limitText.setVisibility(View.INVISIBLE);
                        cityLayout.setVisibility(View.GONE);
                        provinceLayout.setVisibility(View.GONE);
                        hasBankCard = false;
                    }
                    //设置时间
                    timeEdit.setText(model.redeemDesc1);
                    // 手续费
                    serviceChargeRate = model.serviceCharge;
                    showServiceChargeRate = model.showServiceCharge;
                    // 余额
                    if (StringUtil.isNotEmpty(model.balance)) {
                        double balance = StringUtil.string2double(model.balance);
                        Double quickRedeemLimit = StringUtil.string2double(model.quickRedeemMoneyLeft);
                        // Picks the smaller limit. With no quota, or a balance below it, the
                        // balance is used and the wording is "balance too low". Otherwise the
                        // quota is used and balanceLimited is set to false.
                        if (quickRedeemLimit == null || balance < quickRedeemLimit) {
                            GetDepositActivity_fumin.this.balance = model.balance;
                            balanceLimited = true;
                        } else {
                            GetDepositActivity_fumin.this.balance = model.quickRedeemMoneyLeft;
                            balanceLimited = false;
                        }

                    } else {
                        // A missing balance becomes "0.00", so any positive amount fails the limit
                        // check in submit.
                        GetDepositActivity_fumin.this.balance = "0.00";
                        balanceLimited = true;
                    }
                    // Here balance is the activity field just chosen, not the local double
                    // declared in the block above.
                    limitText.setText(String.format(getString(R.string.jrmf_w_card_limit2), StringUtil.formatMoney(balance)));
                    tipText.setText(String.format(getString(R.string.jrmf_w_deposit_tip), model.maxDayQuickRedeemMoney));
                    if (StringUtil.isNotEmpty(model.redeemMin)) {
                        minRedeem = Double.valueOf(model.redeemMin);
                    }
                } else {
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String msg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id: next (guarded against double clicks), add card, fill in all
        // money, back, and the help page.
        int id = v.getId();
        if (id == R.id.btn_next) {
            if (!NoDoubleClickUtils.isDoubleClick())
                submit();
        } else if (id == R.id.ll_add_card) {// 添加卡
            AddCardFirstActivity.start(context);
        } else if (id == R.id.tv_all_money) {// 全部
            if (StringUtil.isNotEmpty(balance)) {
                moneyEdit.setText(StringUtil.formatMoney(balance));
                moneyEdit.setSelection(String.valueOf(balance).length());
            }
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.titleBar_tv_right) {// 帮助
            WebViewActivity.start(context, 288);
        }
    }

    /**
     * Checks run in this order, and the first failure shows a toast and stops: card bound, amount
     * typed, no trailing dot, not above balance, above zero, at least minRedeem, pay password set.
     * Then mode picks the fee dialog or the password dialog.
     */
    private void submit() {
        if (bankCards == null || bankCards.size() == 0) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_no_card_bind));
            return;
        }
        String money = moneyEdit.getText().toString().trim();
        if (StringUtil.isEmpty(money)) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_no_input_amount));
            return;
        }
        // "12." is rejected here even though it would parse as a number.
        if (money.endsWith(".")) {
            ToastUtil.showToast(context, "金额格式错误");
            return;
        }
        if (Double.valueOf(money) > StringUtil.formatMoneyDouble(balance)) {
            ToastUtil.showNoWaitToast(this, getString(balanceLimited ? R.string.jrmf_w_get_deposit_balance_less : R.string.jrmf_w_get_deposit_over));
            return;
        }
        if (Double.valueOf(money) <= 0) {
            ToastUtil.showToast(context, getString(R.string.jrmf_w_input_amount_error));
            return;
        }
        if (Double.valueOf(money.trim()) < minRedeem) {
            ToastUtil.showToast(context, String.format(getString(R.string.jrmf_w_get_deposit_low10), String.valueOf(minRedeem)));
            return;
        }
        // Only an explicit 0 sends the user to set a password; a missing key reads as -1 and lets
        // the withdrawal go on.
        if (SPManager.getInstance().getInt(context, "isHasPwd", -1) == 0) {
            SetPayPwdActivity.startWithFromKey(context, 7);
            return;
        }
        if (mode == 1) {
            showWithdrawDialog();
        } else {
            showPwdInput();
        }
    }

    /***
     * 快速提现手续费弹框
     */
    private void showWithdrawDialog() {
        String money = moneyEdit.getText().toString().trim();
        double totalMoney = StringUtil.formatMoneyDouble(money);
        String dialogMsg = String.format(getString(R.string.jrmf_w_charge_tip_dialog), formatServiceCharge(totalMoney));
        errorDialog = DialogDisplay.getInstance().dialogLeftAndRight(dialogMsg, "取消", "确定", new InputPwdErrorDialogFragment.InputPwdErrorListener() {
            @Override
            public void onRight() {
                errorDialog.dismiss();
                showPwdInput();
            }

            @Override
            public void onLeft() {
                errorDialog.dismiss();
            }
        });
        errorDialog.show(getFragmentManager(), "input_pwd_error");
    }

    /**
     * 计算出手续费
     */
    private String formatServiceCharge(double totalMoney) {
        try {
            double serviceCharge = totalMoney * serviceChargeRate;// 总手续费
            DecimalFormat format3 = new DecimalFormat("0.00");
            format3.setRoundingMode(RoundingMode.FLOOR);
            LogUtil.e("tag", "手续费=" + serviceCharge);
            return format3.format(serviceCharge);
        } catch (Exception e) {
            LogUtil.e("format serviceCharge exception");
        }
        return "0.00";
    }

    /**
     * Builds a new password dialog each time and passes fromKey 1 and the typed amount. onFinish
     * keeps the password view so doWithdraw can read it and clear it after a failure.
     */
    final void showPwdInput() {
        if (pwdDialog != null) {
            pwdDialog = null;
        }
        pwdDialog = new PayPwdDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("fromKey", 1);
        arguments.putString("money", moneyEdit.getText().toString().trim());
        pwdDialog.setArguments(arguments);
        pwdDialog.setListener(new PayPwdDialogFragment.PwdInputListener() {
            @Override
            public void onFinish(GridPasswordView psw) {
                KeyboardUtil.hideKeyboard(context);
                passwordView = psw;
                doWithdraw();
            }

            @Override
            public void forgetPwd() {
                GetPwdActivity.start(context, true);
            }
        });
        pwdDialog.show(getFragmentManager(), "input_pwd");
    }

    /**
     * 提现
     */
    final void doWithdraw() {
        // submit has already rejected an empty card list, so this index is present.
        BankCardModel bankCard = bankCards.get(selectedIndex);
        DialogDisplay.getInstance().dialogLoading(this, getString(R.string.jrmf_w_loading), this);
        // Sends the selected card number, the trimmed amount, the entered password and the current
        // mode.
        HttpManager.withdraw(this, userId, thirdToken, bankCard.bankCardNo, moneyEdit.getText().toString().trim(), passwordView.getPassWord(), mode, new OkHttpModelCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model.isSuccess()) {
                    //刷新我的钱包界面
                    MyWalletActivity activity = CusActivityManager.getInstance().findActivity(MyWalletActivity.class);
                    if (activity != null) {
                        activity.refresh();
                    }
                    ToastUtil.showToast(context, "提现申请成功");
                    pwdDialog.dismiss();
                    // Closes this screen 500 ms later, after the success toast has started
                    // showing.
                    nextButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                } else {
                    ToastUtil.showToast(context, model.respmsg);
                    // The password dialog stays open here, so clearing the grid lets the user type
                    // the password again.
                    passwordView.clearPassword();
                }
            }

            @Override
            public void onFail(String msg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // A "timeout" failure gets its own message; any other failure text is shown as it
                // is.
                if ("timeout".equals(msg))
                    ToastUtil.showToast(context, getString(R.string.jrmf_w_get_deposit_timeout));
                else ToastUtil.showToast(context, msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        SelectSubBankUtils.Destroy();
        super.onDestroy();
    }
}
