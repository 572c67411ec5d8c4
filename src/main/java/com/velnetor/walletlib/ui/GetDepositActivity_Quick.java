/*
 * Runs the quick withdrawal screen: it loads the user's bound cards, withdrawable limit, fee rates
 * and minimum amount from the server, updates the fee and net-amount display as the user types,
 * and submits a withdrawal once the amount, the sub-bank province and city, and the payment
 * password pass their checks. requestBankCards fills the shared fields (cardList, cardIndex,
 * bankArea, balance, minAmount, fee rates) that checkAmount, checkAndSubmit and submitDeposit
 * later read, so nothing validates or submits until that load succeeds. When mode is 1, a fee
 * confirmation dialog sits between validation and the password dialog. When quick withdrawal is
 * unavailable, the user is offered a switch to GetDepositActivity with the same mode.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.velnetor.tools.utils.ScreenUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.passwordview.GridPasswordView;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.entity.BankArea;
import com.velnetor.walletlib.fragment.InputPwdDialogFragment;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.BankCardModel;
import com.velnetor.walletlib.http.model.BaseModel;
import com.velnetor.walletlib.http.model.CardAbleRequestModel;
import com.velnetor.walletlib.http.model.ProvinceModel;
import com.velnetor.walletlib.utils.SelectSubBankUtils;
import com.velnetor.walletlib.widget.LineTextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class GetDepositActivity_Quick extends BaseActivity {

    private ClearEditText moneyInput;
    private TextView overTip;
    private TextView overTip3;
    private TextView allMoneyText;
    TextView tipView, subBankProvinceText, subBankCityText;
    private LineTextView overTip2;
    TextView cardNameText;
    TextView cardTypeText;
    TextView limitText;
    private TextView supBankPromptText;
    ImageView bankIcon;
    private ImageView titleRightIcon;
    Button nextButton;
    List<BankCardModel> cardList;
    List<ProvinceModel> provinceList;
    String balance;

    ClearEditText redeemDescEdit;     // 提现说明
    /**
     * Picks which over-limit toast to show. It is true when the account balance itself is the cap,
     * and false when the remaining quick-withdrawal allowance is smaller and caps the amount
     * instead.
     */
    boolean balanceSufficient = true;  // 余额是否小于快速提现剩余额度
    /**
     * Static, so it is shared by every instance and survives the activity. start assigns it only
     * after startActivity has been called. A value of 1 turns on the fee lines and the fee
     * confirmation step, and the value is passed on to applyDeposit and GetDepositActivity.
     */
    static int mode;

    private int selectedType = -1;
    private static final int ADD_CARD = 4;
    private static final int SELECTED_CARD = 5;
    /**
     * Position in cardList of the card shown and submitted. requestBankCards resets it to 0, and
     * only selectCard changes it afterwards.
     */
    int cardIndex = 0;

    LinearLayout bankCardLayout;
    LinearLayout addCardLayout;
    LinearLayout subBankProvinceLayout;
    LinearLayout subBankCityLayout;

    /**
     * Set from the "index" extra in initData, and stays -1 if no bundle arrives. Only
     * TYPE_QUICK_REDEEM turns on the province and city checks, and submitDeposit sends it as
     * sourceType + 1.
     */
    private int sourceType = -1;
    private final static int TYPE_QUICK_REDEEM = 1;     //快速赎回标识

    // 下方是弹出银行卡选择框所用
    private Dialog bankCardDialog;
    private View bankCardDialogView;
    private LinearLayout payTypeContainer;

    /**
     * Starts this screen with the quick-redeem marker under "index", which initData reads back as
     * sourceType, and records fromType in the static mode.
     */
    public static void start(Activity context, int fromType) {
        Intent intent = new Intent(context, GetDepositActivity_Quick.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", TYPE_QUICK_REDEEM);
        intent.putExtras(bundle);
        context.startActivity(intent);
        mode = fromType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_getdeposit_recharge;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.titleBar);
        redeemDescEdit = findViewById(R.id.cet_get_money_time);
        moneyInput = findViewById(R.id.cet_get_money);
        addCardLayout = findViewById(R.id.ll_add_card);
        bankCardLayout = findViewById(R.id.ll_bankCard);
        bankIcon = findViewById(R.id.iv_bankIcon);
        cardNameText = findViewById(R.id.tv_cardName);
        cardTypeText = findViewById(R.id.tv_cardType);
        limitText = findViewById(R.id.tv_limit);
        subBankProvinceLayout = findViewById(R.id.ll_sub_bank_province);
        subBankCityLayout = findViewById(R.id.ll_sub_bank_city);
        supBankPromptText = findViewById(R.id.tv_sup_bank_prompt);
        overTip = findViewById(R.id.tv_over_tip);
        overTip2 = findViewById(R.id.tv_over_tip2);
        overTip3 = findViewById(R.id.tv_over_tip3);
        allMoneyText = findViewById(R.id.tv_all_money);
        tipView = findViewById(R.id.tv_tip);
        subBankProvinceText = findViewById(R.id.tv_sub_bank_province);
        subBankCityText = findViewById(R.id.tv_sub_bank_city);
        nextButton = findViewById(R.id.btn_next);
        titleRightIcon = findViewById(R.id.titleBar_tv_right);
        titleRightIcon.setImageDrawable(getResources().getDrawable(R.drawable.jrmf_question));
        titleRightIcon.setVisibility(View.VISIBLE);
        // The ll_fumin block is shown or hidden from the global JrmfClient flag rather than from
        // anything loaded for this screen.
        findViewById(R.id.ll_fumin).setVisibility(JrmfClient.getShowFumin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
        addCardLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        subBankProvinceLayout.setOnClickListener(this);
        subBankCityLayout.setOnClickListener(this);
        allMoneyText.setOnClickListener(this);
        titleRightIcon.setOnClickListener(this);
        // Only onTextChanged does work, so every edit, including text set in code by the "all
        // money" shortcut, runs checkAmount again.
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkAmount(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * minAmount stays 0 until the server sends redeemMin. onlineBankingBalance is only used to
     * decide whether to offer the normal-withdrawal dialog after loading.
     */
    double minAmount, onlineBankingBalance;//金额

    /**
     * 根输入金额变化做出不同的响应
     */
    protected void checkAmount(CharSequence s) {

        // balance is null until requestBankCards succeeds, so input typed before loading finishes
        // has no effect.
        if (StringUtil.isEmpty(balance)) {
            return;
        }
        // Input that does not parse to a number returns null and leaves the display unchanged.
        Double moneyStr = StringUtil.string2double(s.toString());
        if (moneyStr == null)
            return;
        // This only warns; the hard block on going over the limit is in checkAndSubmit. No warning
        // is shown when no card is bound.
        if (moneyStr > Double.valueOf(balance) && hasCards) {
            ToastUtil.showNoWaitToast(GetDepositActivity_Quick.this, getString(balanceSufficient ? R.string.jrmf_w_get_deposit_balance_less : R.string.jrmf_w_get_deposit_over));
        }
        // Fee lines appear only in mode 1. Below minAmount, the fee text is cleared and the button
        // reverts to its plain label, and the method returns before the net amount is computed.
        if (mode == 1) {
            if (moneyStr < minAmount) {
                overTip.setText("");
                nextButton.setText(getString(R.string.jrmf_w_bt_next));
                return;
            }
            overTip2.setVisibility(View.VISIBLE);
            overTip3.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("0.##");
            overTip.setText(String.format(getString(R.string.jrmf_w_charge_zhiweilai), calcServiceCharge(moneyStr)));
            if (showServiceChargeRate > 0) {
                overTip2.setText(String.format(getString(R.string.jrmf_w_charge_zhiweilai2), df.format(showServiceChargeRate * 100)) + "%");
            } else {
                overTip2.setText(String.format(getString(R.string.jrmf_w_charge_zhiweilai2), "0%"));
            }
            // The third line always shows the real serviceChargeRate, while the second shows the
            // display rate, which may differ or be 0.
            overTip3.setText(" " + String.format(getString(R.string.jrmf_w_charge_zhiweilai3), df.format(serviceChargeRate * 100)) + "%)");
        }
        // The net amount is computed in every mode. Outside mode 1 the fee is still subtracted,
        // using serviceChargeRate, which is 0 until the server sets it.
        try {
            // calcServiceCharge returns a formatted string, so it is parsed back here. A parse
            // failure lands in the catch, is logged, and leaves the button text unchanged.
            double actualMoney = moneyStr - Double.valueOf(calcServiceCharge(moneyStr));
            DecimalFormat df = new DecimalFormat("0.00");
            // FLOOR truncates, so a net of 99.409 displays as 99.40 rather than rounding up.
            df.setRoundingMode(RoundingMode.FLOOR);
            // A net of zero or less, for example with a rate of 1 or more, shows the plain "next"
            // label instead of a non-positive amount.
            if (actualMoney > 0) {
                nextButton.setText(String.format(getString(R.string.jrmf_w_sub_actual_amount), df.format(actualMoney)));
            } else {
                nextButton.setText(getString(R.string.jrmf_w_bt_next));
            }
        } catch (Exception e) {
            LogUtil.e("tag", "数字转换异常" + e.getMessage());
        }

    }

    @Override
    protected void initData(Bundle state) {
        titleBar.setTitle("提现");
        if (state != null) {
            sourceType = state.getInt("index");
            supBankPromptText.setVisibility(View.VISIBLE);
            refreshData();
        }
    }

    public void refreshData() {
        // The loading dialog is opened after the request is issued. Both request callbacks close
        // it.
        requestBankCards();
        DialogDisplay.getInstance().dialogLoading(context, "加载中...");
    }


    public void requestBankCards() {
        HttpManager.getDepositInfo(context, userId, thirdToken, new OkHttpModelCallBack<CardAbleRequestModel>() {
            @Override
            public void onSuccess(CardAbleRequestModel cardAbleRequestModel) {
                // The loading dialog is closed before the isFinishing check, so it is dismissed
                // even if the screen is already going away.
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (context.isFinishing()) return;
                if (cardAbleRequestModel == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                    return;
                }

                if (cardAbleRequestModel.isSuccess()) {
                    // A non-empty list replaces cardList and shows its first card. An empty or
                    // missing list switches to the add-card layout and hides the limit and the
                    // sub-bank rows.
                    if (cardAbleRequestModel.accountList != null && cardAbleRequestModel.accountList.size() > 0) {
                        cardList = cardAbleRequestModel.accountList;
                        addCardLayout.setVisibility(View.GONE);
                        bankCardLayout.setVisibility(View.VISIBLE);
                        BankCardModel cardModel = cardAbleRequestModel.accountList.get(0);
                        subBankProvinceLayout.setVisibility(View.VISIBLE);
                        subBankCityLayout.setVisibility(View.VISIBLE);
                        // isTransferSuc == 1 means the server already holds this card's branch
                        // area. The labels and bankArea are filled from the card, and both pickers
                        // are made unclickable so the area cannot be changed.
                        if (cardModel.isTransferSuc == 1) {
                            subBankProvinceText.setText(cardModel.provinceName);
                            subBankCityText.setText(cardModel.cityName);
                            if (bankArea == null)
                                bankArea = new BankArea();
                            bankArea.provinceName = cardModel.provinceName;
                            bankArea.provinceCode = cardModel.provinceCode;
                            bankArea.cityName = cardModel.cityName;
                            bankArea.cityCode = cardModel.cityCode;
                            subBankProvinceLayout.setClickable(false);
                            subBankCityLayout.setClickable(false);
                        }
                        cardNameText.setText(cardModel.bankName);
                        cardTypeText.setText(String.format(getString(R.string.jrmf_w_card_des), cardModel.bankCardNoDesc));
                        if (StringUtil.isNotEmpty(cardModel.logo_url)) {
                            ImageLoadUtil.getInstance().loadImage(bankIcon, cardModel.logo_url);
                        }

                        limitText.setVisibility(View.VISIBLE);
                        cardIndex = 0;
                        hasCards = true;
                    } else {
                        addCardLayout.setVisibility(View.VISIBLE);
                        bankCardLayout.setVisibility(View.GONE);
                        limitText.setVisibility(View.INVISIBLE);
                        subBankCityLayout.setVisibility(View.GONE);
                        subBankProvinceLayout.setVisibility(View.GONE);
                        hasCards = false;
                    }
                    redeemDescEdit.setText(cardAbleRequestModel.redeemDesc1);
                    serviceChargeRate = cardAbleRequestModel.serviceCharge;
                    showServiceChargeRate = cardAbleRequestModel.showServiceCharge;
                    if (StringUtil.isNotEmpty(cardAbleRequestModel.balance)) {
                        // balance becomes the smaller of the account balance and the remaining
                        // quick allowance, and a missing allowance means no cap. For example,
                        // balance "500.00" with allowance "200.00" gives balance 200.00 and
                        // balanceSufficient false. A missing balance yields "0.00".
                        if (StringUtil.isEmpty(cardAbleRequestModel.quickRedeemMoneyLeft) || StringUtil.string2double(cardAbleRequestModel.balance) < StringUtil.string2double(cardAbleRequestModel.quickRedeemMoneyLeft)) {
                            balance = cardAbleRequestModel.balance;
                            balanceSufficient = true;
                        } else {
                            balance = cardAbleRequestModel.quickRedeemMoneyLeft;
                            balanceSufficient = false;
                        }
                    } else {
                        balance = "0.00";
                        balanceSufficient = true;
                    }
                    // New users get a different limit label and tip text, and their tip does not
                    // include the daily maximum.
                    if (cardAbleRequestModel.isNewUser == 1) {
                        limitText.setText(String.format(getString(R.string.jrmf_w_card_limit_new_user), StringUtil.formatMoney(balance)));
                        tipView.setText(R.string.jrmf_w_deposit_tip_new_user);
                    } else {
                        limitText.setText(String.format(getString(R.string.jrmf_w_card_limit), StringUtil.formatMoney(balance)));
                        tipView.setText(String.format(getString(R.string.jrmf_w_deposit_tip), cardAbleRequestModel.maxDayQuickRedeemMoney));
                    }

                    // Only when onlineBankingBalance is present, the normal-withdrawal offer
                    // appears if either that balance or the quick allowance is zero or less. A
                    // missing allowance counts as 0 here, so it triggers the offer.
                    if (StringUtil.isNotEmpty(cardAbleRequestModel.onlineBankingBalance)) {
                        LogUtil.e("http", "onlineBankingBalance =  " + cardAbleRequestModel.onlineBankingBalance);
                        onlineBankingBalance = Double.valueOf(cardAbleRequestModel.onlineBankingBalance);
                        double quickRedeemMoneyLeft = StringUtil.isNotEmpty(cardAbleRequestModel.quickRedeemMoneyLeft) ?
                                Double.valueOf(cardAbleRequestModel.quickRedeemMoneyLeft) : 0;
                        if (onlineBankingBalance <= 0 || quickRedeemMoneyLeft <= 0) {
                            showNormalArrivalDialog(String.format(getString(R.string.jrmf_w_close_quick_redeem1), cardAbleRequestModel.maxDayQuickRedeemMoney));
                        }
                    }
                    // Without redeemMin, minAmount keeps its previous value, which is 0 on the
                    // first load.
                    if (StringUtil.isNotEmpty(cardAbleRequestModel.redeemMin)) {
                        minAmount = Double.valueOf(cardAbleRequestModel.redeemMin);
                    }
                    // Kept for SelectSubBankUtils, which receives it when the province picker or
                    // city loader is opened.
                    provinceList = cardAbleRequestModel.provinceList;
                } else {
                    ToastUtil.showToast(context, cardAbleRequestModel.respmsg);
                }

            }

            @Override
            public void onFail(String s) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, s);
            }
        });
    }

    private double serviceChargeRate = 0;//提现手续费率
    private double showServiceChargeRate = 0;//提现展示手续费率,仅此处用于显示
    boolean hasCards = false;

    /**
     * Handles every click target in the screen, including the close icon inside the card dialog,
     * which showBankCardDialog registers with this same listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            // The double-click guard stops a fast second tap from running validation and opening
            // the dialogs twice.
            if (!NoDoubleClickUtils.isDoubleClick())
                checkAndSubmit();
        } else if (id == R.id.ll_add_card) {
            AddCardFirstActivity.start(this);
        } else if (id == R.id.ll_bankCard) {
            showBankCardDialog();
        } else if (id == R.id.iv_quit) {
            bankCardDialog.dismiss();
        } else if (id == R.id.ll_sub_bank_province) {

            // Picking a province resets the city label to its placeholder, so a city from the old
            // province cannot remain. These pickers update only the labels. bankArea, which
            // submitDeposit sends, changes only through requestBankCards, selectCard or
            // setBankArea.
            subBankPickType = TYPE_PROVINCE;
            SelectSubBankUtils.getInstance(this, provinceList).showButtomPop(subBankPickType, new SelectSubBankUtils.OnSelectSubBank() {
                @Override
                public void onClick(String region_name) {
                    if (StringUtil.isNotEmpty(region_name)) {
                        subBankProvinceText.setText(region_name);
                        subBankCityText.setText(getString(R.string.jrmf_w_sub_bank_city));
                    }
                }
            });
        } else if (id == R.id.ll_sub_bank_city) {
            subBankPickType = TYPE_CITY;
            // A province counts as unpicked while its label still shows the placeholder string,
            // and the same test is used in checkAndSubmit.
            if (subBankProvinceText.getText().toString().equals(getString(R.string.jrmf_w_sub_bank_province))) {
                ToastUtil.showToast(this, "请先选择省");
                return;
            } else {

                SelectSubBankUtils.getInstance(this, provinceList).loadCities(userId, thirdToken, new SelectSubBankUtils.OnSelectSubBank() {
                    @Override
                    public void onClick(String region_name) {
                        if (StringUtil.isNotEmpty(region_name)) {
                            subBankCityText.setText(region_name);
                        }
                    }
                });
            }
        } else if (id == R.id.tv_all_money) {
            // Fills the input with the full withdrawable amount and moves the cursor to the end.
            // Through the TextWatcher this also recalculates the fee and net amount.
            if (StringUtil.isNotEmpty(balance)) {
                moneyInput.setText(StringUtil.formatMoney(balance));
                moneyInput.setSelection(moneyInput.getText().length());
            }
        } else if (id == R.id.iv_back) {
            this.finish();
        } else if (v.getId() == R.id.titleBar_tv_right) {
            WebViewActivity.start(context, 288);
        }
    }

    private final static int TYPE_PROVINCE = 0;
    private final static int TYPE_CITY = 1;
    private int subBankPickType = TYPE_PROVINCE;

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops. The order is: a
     * card is bound; for quick redeem, a province and city are chosen; the amount is non-empty; it
     * does not end in "."; it is no more than balance; it is above 0; it is at least minAmount;
     * and a payment password exists. With minAmount 10, the input "5" fails the minimum check, and
     * "12." fails the format check.
     */
    private void checkAndSubmit() {
        if (cardList != null && cardList.size() > 0) {
            if (sourceType == TYPE_QUICK_REDEEM) {
                String subBankProvinceStr = subBankProvinceText.getText().toString();
                String subBankCityStr = subBankCityText.getText().toString();
                if (StringUtil.isEmpty(subBankProvinceStr) || subBankProvinceStr.equals(getString(R.string.jrmf_w_sub_bank_province))) {
                    ToastUtil.showToast(this.context, getString(R.string.jrmf_w_no_sel_province));
                    return;
                }
                if (StringUtil.isEmpty(subBankCityStr) || subBankCityStr.equals(getString(R.string.jrmf_w_sub_bank_city))) {
                    ToastUtil.showToast(this.context, getString(R.string.jrmf_w_no_sel_city));
                    return;
                }
            }
            String amount = moneyInput.getText().toString().trim();
            if (StringUtil.isEmpty(amount)) {
                ToastUtil.showToast(this.context, getString(R.string.jrmf_w_no_input_amount));
                return;
            }

            // This rejects input such as "12." before any numeric comparison is made.
            if (amount.endsWith(".")) {
                ToastUtil.showToast(this.context, "金额格式错误");
                return;
            }

            if (Double.valueOf(amount) > Double.valueOf(balance)) {
                ToastUtil.showNoWaitToast(GetDepositActivity_Quick.this, getString(balanceSufficient ? R.string.jrmf_w_get_deposit_balance_less : R.string.jrmf_w_get_deposit_over));
                return;
            }

            if (Double.valueOf(amount) <= 0) {
                ToastUtil.showToast(this.context, getString(R.string.jrmf_w_input_amount_error));
                return;
            }

            if (Double.valueOf(amount.trim()) < minAmount) {
                ToastUtil.showToast(this.context, String.format(getString(R.string.jrmf_w_get_deposit_low10), String.valueOf(minAmount)));
                return;
            }

            // An isHasPwd value of 0 sends the user to set a password first. A value of -1 (never
            // stored) or any other value lets the user continue to the password dialog.
            if (SPManager.getInstance().getInt(context, "isHasPwd", -1) == 0) {
                SetPayPwdActivity.startWithFromKey(this.context, 7);
                return;
            }
            if (mode == 1) {
                // 手续费提示
                showConfirmDialog();
            } else {
                showPwdInput();
            }
        } else {
            ToastUtil.showToast(this.context, getString(R.string.jrmf_w_no_card_bind));
        }

    }

    // 手续费提示
    private void showConfirmDialog() {
        // The fee shown in the dialog is recomputed from the current input with the same rate and
        // flooring as the button text. The right button proceeds to the password dialog.
        double amount = StringUtil.formatMoneyDouble(moneyInput.getText().toString().trim());
        errorDialog = DialogDisplay.getInstance().dialogLeftAndRight(String.format(getString(R.string.jrmf_w_charge_tip_dialog), calcServiceCharge(amount)), "取消", "确定", new InputPwdErrorDialogFragment.InputPwdErrorListener() {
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
     * 显示普通赎回弹窗
     */
    private void showNormalArrivalDialog(String msg) {
        // The right button leaves quick withdrawal: it opens GetDepositActivity with the same mode
        // and finishes this screen. The left button only closes the dialog. This dialog shares the
        // errorDialog field with the fee confirmation.
        errorDialog = DialogDisplay.getInstance().dialogLeftAndRight(msg, "取消", "普通到账", new InputPwdErrorDialogFragment.InputPwdErrorListener() {
            @Override
            public void onRight() {
                errorDialog.dismiss();
                GetDepositActivity.start(GetDepositActivity_Quick.this, mode);
                finish();
            }

            @Override
            public void onLeft() {
                errorDialog.dismiss();
            }
        });
        errorDialog.show(getFragmentManager(), "input_pwd_error");
    }

    /**
     * 计算手续费
     */
    private String calcServiceCharge(double amount) {
        // Multiplies the amount by serviceChargeRate and truncates the result to two decimals. For
        // example, 250 × 0.0055 = 1.375 gives "1.37". Any exception returns "0.00".
        try {
            double serviceCharge = (double) (serviceChargeRate * amount);
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.FLOOR);
            LogUtil.e("tag", "手续费=" + serviceCharge);
            return df.format(serviceCharge);
        } catch (Exception e) {
            LogUtil.e("format serviceCharge exception");
        }
        return "0.00";
    }

    private InputPwdDialogFragment pwdDialog;

    final void showPwdInput() {
        // A new dialog fragment is built on each call. It receives fromKey 1 and the trimmed
        // amount string as arguments.
        if (pwdDialog != null) {
            pwdDialog = null;
        }
        pwdDialog = new InputPwdDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fromKey", 1);
        bundle.putString("money", moneyInput.getText().toString().trim());
        pwdDialog.setArguments(bundle);
        pwdDialog.setListener(new InputPwdDialogFragment.OnPwdInputListener() {
            @Override
            public void onFinish(GridPasswordView gpv) {
                KeyboardUtil.hideKeyboard(context);
                passwordView = gpv;
                submitDeposit();
            }

            @Override
            public void forgetPwd() {
                GetPwdActivity.start(context, true);
            }
        });
        pwdDialog.show(getFragmentManager(), "input_pwd");
    }

    GridPasswordView passwordView;

    /**
     * Sends the card at cardIndex together with the branch area fields. If bankArea is null, each
     * area field is sent as an empty string. sourceType is sent as sourceType + 1, which is 2 for
     * quick redeem and 0 when no index arrived. This relies on showPwdInput having set
     * passwordView and on cardList being non-empty.
     */
    final void submitDeposit() {
        BankCardModel bankModel = cardList.get(cardIndex);

        String provinceCode = bankArea == null ? "" : bankArea.provinceCode;
        String provinceName = bankArea == null ? "" : bankArea.provinceName;
        String cityCode = bankArea == null ? "" : bankArea.cityCode;
        String cityName = bankArea == null ? "" : bankArea.cityName;
        String cardNoShortValid = bankArea == null ? "" : bankArea.cardNoShortValid;

        DialogDisplay.getInstance().dialogLoading(this, getString(R.string.jrmf_w_loading), this);
        HttpManager.applyDeposit(this, userId, thirdToken, bankModel.bankCardNo,
                moneyInput.getText().toString().trim(), sourceType + 1,
                provinceCode, provinceName, cityCode, cityName, cardNoShortValid,
                passwordView.getPassWord(), mode, new OkHttpModelCallBack<BaseModel>() {

                    @Override
                    public void onSuccess(BaseModel rechargeRequestModel) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        if (rechargeRequestModel == null) {
                            ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                            return;
                        }
                        if (rechargeRequestModel.isSuccess()) {
                            // If the wallet screen is still alive, it is told to refresh so it
                            // shows the reduced balance.
                            MyWalletActivity myWalletActivity = CusActivityManager.getInstance().findActivity(MyWalletActivity.class);
                            if (myWalletActivity != null)
                                myWalletActivity.refresh();
                            ToastUtil.showToast(context, "提现申请成功");

                            pwdDialog.dismiss();
                            // Opening account details is delayed by one second, which leaves the
                            // success toast visible first. This screen is not finished here.
                            nextButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AccountDetailActivity.start(context);
                                }
                            }, 1000);
                        } else {
                            // Response status T0026 closes the password dialog and offers normal
                            // withdrawal instead. Any other rejection shows the server message and
                            // clears the entered password so the user can retry in the same
                            // dialog.
                            if (StringUtil.isNotEmpty(rechargeRequestModel.respstat) && "T0026".equals(rechargeRequestModel.respstat)) {
                                pwdDialog.dismiss();
                                showNormalArrivalDialog(getString(R.string.jrmf_w_close_quick_redeem));
                            } else {
                                ToastUtil.showToast(context, rechargeRequestModel.respmsg);
                                passwordView.clearPassword();
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        // The callback reports a timeout as the literal string "timeout", which is
                        // mapped to a dedicated message. Any other error text is shown as it is.
                        if ("timeout".equals(error)) {
                            ToastUtil.showToast(context, getString(R.string.jrmf_w_get_deposit_timeout));
                        } else {
                            ToastUtil.showToast(context, error);
                        }
                    }
                });
    }

    public void showBankCardDialog() {
        // The bottom-sheet dialog is built once and kept. Later calls only rebuild its card rows,
        // so a changed selection or card list is redrawn each time the dialog opens.
        if (bankCardDialog == null) {
            bankCardDialog = new Dialog(context, R.style.Jrmf_w_ActionSheetDialogStyle);
            bankCardDialogView = LayoutInflater.from(context).inflate(R.layout.jrmf_w_dialog_select_pay_type, null);

            payTypeContainer = (LinearLayout) bankCardDialogView.findViewById(R.id.ll_paytype_container);

            TextView tvTitle = (TextView) bankCardDialogView.findViewById(R.id.tv_title);
            tvTitle.setText(getString(R.string.jrmf_w_select_bank_card));

            bankCardDialogView.findViewById(R.id.iv_quit).setOnClickListener(this);

            // 初始化payTypeContainer
            refreshCardList();

            // 设置Dialog宽度为手机屏幕宽度
            WindowManager.LayoutParams layoutParams = bankCardDialog.getWindow().getAttributes();
            bankCardDialog.setContentView(bankCardDialogView);
            Window window = bankCardDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // layoutParams is the window's own attribute object, so the 300dp height and full
            // screen width written to it take effect when setAttributes applies those same
            // attributes.
            layoutParams.height = ScreenUtil.dp2px(context, 300);
            layoutParams.width = ScreenUtil.getScreenWidth(context);
            window.setAttributes(window.getAttributes());
        } else {
            refreshCardList();
        }

        bankCardDialog.show();
    }

    private void selectCard(int type, int index) {

        // Choosing a different card, or "add card" with index -1 (which never equals cardIndex),
        // discards bankArea and resets both labels to their placeholders, so the old card's branch
        // area is not sent with the new card.
        if (cardIndex != index) {
            bankArea = null;
            subBankProvinceText.setText(getString(R.string.jrmf_w_sub_bank_province));
            subBankCityText.setText(getString(R.string.jrmf_w_sub_bank_city));
        }
        // The add-card row passes -1, which leaves cardIndex unchanged.
        if (index >= 0) cardIndex = index;
        bankCardDialog.dismiss();
        selectedType = type;
        if (selectedType == ADD_CARD) {
            AddCardFirstActivity.start(context);
        } else {

            BankCardModel cardModel = cardList.get(index);

            cardNameText.setText(cardModel.bankName);
            cardTypeText.setText(String.format(getString(R.string.jrmf_w_card_des), cardModel.bankCardNoDesc));
            if (StringUtil.isNotEmpty(cardModel.logo_url)) {
                ImageLoadUtil.getInstance().loadImage(bankIcon, cardModel.logo_url);
            }
            // For quick redeem, bankArea is always filled from the card. The pickers are locked
            // only when isTransferSuc is 1; otherwise they stay clickable while the labels keep
            // their placeholders.
            if (sourceType == TYPE_QUICK_REDEEM) {
                if (cardModel.isTransferSuc == 1) {
                    subBankProvinceText.setText(cardModel.provinceName);
                    subBankCityText.setText(cardModel.cityName);
                    subBankProvinceLayout.setClickable(false);
                    subBankCityLayout.setClickable(false);
                } else {
                    subBankProvinceLayout.setClickable(true);
                    subBankCityLayout.setClickable(true);
                }
                if (bankArea == null)
                    bankArea = new BankArea();
                bankArea.provinceName = cardModel.provinceName;
                bankArea.provinceCode = cardModel.provinceCode;
                bankArea.cityName = cardModel.cityName;
                bankArea.cityCode = cardModel.cityCode;
            }

        }
    }

    private void refreshCardList() {
        // With no cards the method returns after clearing, so the dialog shows no rows, not even
        // the add-card row.
        payTypeContainer.removeAllViews();

        if (cardList == null || cardList.size() <= 0) return;

        // Each card gets a 48dp row, and the check mark is shown only on the row at cardIndex.
        // Each row captures its own index for selectCard.
        for (int i = 0; i < cardList.size(); i++) {
            final int index = i;
            BankCardModel cardModel = cardList.get(i);
            RelativeLayout item = (RelativeLayout) View.inflate(context, R.layout.jrmf_w_item_select_pay_type, null);

            RelativeLayout rlPayType = (RelativeLayout) item.findViewById(R.id.rl_pay_type);
            ImageView selectedIcon = (ImageView) item.findViewById(R.id.iv_selected);
            ImageView bankCardLogo = (ImageView) item.findViewById(R.id.iv_bankCardLogo);
            TextView bankCardName = (TextView) item.findViewById(R.id.tv_cardName);
            bankCardName.setText(String.format(getString(R.string.jrmf_w_cardname_card_des), cardModel.bankName, cardModel.bankCardNoDesc));

            if (StringUtil.isNotEmpty(cardModel.logo_url)) {
                ImageLoadUtil.getInstance().loadImage(bankCardLogo, cardModel.logo_url);
            }
            if (cardIndex == i) {
                selectedIcon.setVisibility(View.VISIBLE);
            }
            rlPayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(SELECTED_CARD, index);
                }
            });

            payTypeContainer.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(context, 48));
        }

        // The add-card row is always appended last and calls selectCard with ADD_CARD and index
        // -1.
        RelativeLayout newCard = (RelativeLayout) View.inflate(context, R.layout.jrmf_w_item_new_card, null);
        RelativeLayout rlNewCard = (RelativeLayout) newCard.findViewById(R.id.rl_new_card);
        rlNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCard(ADD_CARD, -1);
            }
        });

        payTypeContainer.addView(newCard, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(context, 48));
    }

    private BankArea bankArea;         // 开户银行地址


    /**
     * Replaces the branch area that submitDeposit sends. This includes cardNoShortValid, which
     * nothing else in this class assigns.
     */
    public void setBankArea(BankArea bankArea) {
        this.bankArea = bankArea;
    }

    private InputPwdErrorDialogFragment errorDialog;


    @Override
    public void onDestroy() {
        // The SelectSubBankUtils instance was obtained with this activity as its argument in
        // onClick, and Destroy is called before the superclass teardown.
        com.velnetor.walletlib.utils.SelectSubBankUtils.Destroy();
        super.onDestroy();
    }
}
