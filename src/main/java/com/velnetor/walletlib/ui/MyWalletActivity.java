/*
 * Shows the wallet home screen: balance, bank card count, frozen amount, and entries to recharge,
 * withdraw, account info, cards, trade history, security, red packets and the receive-payment QR
 * code. Each onStart calls refresh, which fetches wallet info unless a request is already in
 * flight. The response fills the views, writes several flags to SPManager and caches the values
 * that openGetDeposit and the QR entry need. Until a successful response arrives, those values
 * stay at -1 or empty, so tapping withdraw shows a network error and starts another fetch instead
 * of opening a screen.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.WalletInfo;

/**
 * <p>
 * 描述：我的钱包（个人中心）
 * </p>
 */
public class MyWalletActivity extends BaseActivity {

    private TitleBar titleBar;
    private LinearLayout rechargeLayout;
    private LinearLayout depositLayout;
    private RelativeLayout accountInfoLayout;
    private RelativeLayout bankLayout;
    private RelativeLayout tradeDetailLayout;
    private RelativeLayout secureSettingLayout;
    private RelativeLayout qrLayout;

    RelativeLayout rpLayout;
    TextView cardNumText;

    TextView balanceText;
    private String userName = "";
    private String userIcon = "";
    /**
     * Stops refresh from starting overlapping requests; it is set before the call and cleared in
     * both callbacks.
     */
    boolean requesting = false;
    /**
     * quickRedeemType, serviceChargeRedeem and inType start at -1, meaning not loaded yet;
     * openGetDeposit will not open a screen while any of them is still -1.
     */
    int quickRedeemType = -1;

    int serviceChargeRedeem = -1;
    int inType = -1;
    String qrCode = "";
    String codePayLimit = "";
    TextView freezeText;
    LinearLayout freezeLayout;
    /**
     * Avatar URL from the server; the QR entry falls back to userIcon when it is empty.
     */
    String mAvatar;

    /**
     * Puts userId, thirdToken, userName and userIcon in the extras, and resets the static
     * thirdToken to an empty string before starting the screen.
     */
    public static void launch(Activity context, String userId, String thirdToken, String userName, String userIcon) {
        MyWalletActivity.thirdToken = "";
        Intent intent = new Intent(context, MyWalletActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("thirdToken", thirdToken);
        bundle.putString("userName", userName);
        bundle.putString("userIcon", userIcon);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public int getLayoutId() {
        return R.layout.jrmf_w_activity_my_wallet;
    }

    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        rechargeLayout = (LinearLayout) findViewById(R.id.ll_wallet_recharge);
        depositLayout = (LinearLayout) findViewById(R.id.ll_getDeposit);
        freezeLayout = findViewById(R.id.ll_my_freeze);
        accountInfoLayout = (RelativeLayout) findViewById(R.id.rl_accountInfo);
        bankLayout = (RelativeLayout) findViewById(R.id.rl_mybank);
        tradeDetailLayout = (RelativeLayout) findViewById(R.id.rl_tradeDetail);
        secureSettingLayout = (RelativeLayout) findViewById(R.id.rl_secureSetting);
        qrLayout = (RelativeLayout) findViewById(R.id.rl_my_qr);
        rpLayout = (RelativeLayout) findViewById(R.id.rl_my_rp);

        cardNumText = (TextView) findViewById(R.id.tv_cardNum);
        balanceText = (TextView) findViewById(R.id.tv_change);
        freezeText = findViewById(R.id.tv_freeze);

        LinearLayout ll_fumin = findViewById(R.id.ll_fumin);
        ll_fumin.setVisibility(JrmfClient.getShowFumin() ? View.VISIBLE : View.GONE);

    }

    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        depositLayout.setOnClickListener(this);
        accountInfoLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        tradeDetailLayout.setOnClickListener(this);
        secureSettingLayout.setOnClickListener(this);
        rpLayout.setOnClickListener(this);
        qrLayout.setOnClickListener(this);
    }

    protected void initData(Bundle savedInstanceState) {
        titleBar.setTitle(getString(R.string.jrmf_w_my_wallet_title));
        // Only userName and userIcon are read here; every refresh passes them to the wallet
        // request.
        if (savedInstanceState != null) {
            userName = savedInstanceState.getString("userName");
            userIcon = savedInstanceState.getString("userIcon");
        }
        // The loading dialog is opened only here; refresh opens none, but each callback still
        // calls dialogCloseLoading.
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen comes back to the foreground, so the wallet data is fetched
        // again each time.
        refresh();
    }

    public void refresh() {
        if (!requesting) {
            requestWallet(userName, userIcon);
        }
    }

    private void requestWallet(String userName, String userIcon) {
        requesting = true;
        // Both callbacks clear requesting before doing anything else, so the next refresh can
        // start a new request.
        HttpManager.getWalletInfo(context, userId, thirdToken, userName, userIcon, new OkHttpModelCallBack<WalletInfo>() {
            @Override
            public void onSuccess(WalletInfo result) {
                requesting = false;
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // A null result counts as a network error. A result whose isSuccess is false is
                // handled separately and shows the server's respmsg.
                if (result == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                } else {
                    if (result.isSuccess()) {
                        SPManager.getInstance().putInt(context, "isHasPwd", result.isHasPwd);
                        // Example: a balance of "12.50" shows as "¥ 12.50", and an empty balance
                        // shows "¥ 0.00".
                        if (StringUtil.isEmpty(result.balance)) {
                            balanceText.setText("¥ 0.00");
                        } else {
                            balanceText.setText("¥ " + result.balance);
                        }
                        // Example: a userCardCount of 2 shows as "2张".
                        cardNumText.setText(result.userCardCount + "张");

                        SPManager.getInstance().putInt(context, "isSupportRp", result.isSupportRedEnvelope);

                        // The red-packet row is only ever made visible here and is never hidden
                        // again, so once a response reports 1 it stays shown while this screen
                        // lives.
                        if (1 == result.isSupportRedEnvelope) {
                            rpLayout.setVisibility(View.VISIBLE);
                        }

                        SPManager.getInstance().putBoolean(MyWalletActivity.this, "freezeExist", result.freezeExist);


                        // These values are what openGetDeposit and the QR entry read; they change
                        // only on a successful response.
                        quickRedeemType = result.isSupportQuickRedeem;
                        serviceChargeRedeem = result.serviceChargeRedeem;
                        inType = result.inType;
                        mAvatar = result.avatar;
                        qrCode = result.qrCode;
                        codePayLimit = result.codePayLimit;


                        SPManager.getInstance().putInt(context, "inType", inType);
                        // Unlike the red-packet row, the freeze row is set either way, so it hides
                        // again if a later response reports no frozen funds.
                        if(result.freezeExist)
                        {
                            freezeLayout.setVisibility(View.VISIBLE);
                            freezeText.setText("¥ " + result.freezeBlance);
                        }else {
                            freezeLayout.setVisibility(View.GONE);
                        }

                    } else {
                        ToastUtil.showToast(context, result.respmsg);
                    }
                }

            }

            @Override
            public void onFail(String errorMsg) {
                requesting = false;
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errorMsg);
            }
        });
    }

    /**
     * Every click, back included, is dropped when it falls inside the double-click window; the
     * rest are dispatched by view id.
     */
    public void onClick(View view) {

        // 防重复点击
        if (NoDoubleClickUtils.isDoubleClick())
            return;

        int id = view.getId();
        if (id == R.id.iv_back) {//返回
            finish();
        } else if (id == R.id.ll_wallet_recharge) { // 我的钱包充值
            RechargeActivity.start(this);
        } else if (id == R.id.ll_getDeposit) { // 提现
            openGetDeposit();
        } else if (id == R.id.rl_accountInfo) {// 账户信息
            AccountInfoActivity.start(this);
        } else if (id == R.id.rl_mybank) {// 我的银行卡
            BankSettingActivity.start(this);
        } else if (id == R.id.rl_tradeDetail) {// 交易记录
            TradeHistoryActivity.start(this);
        } else if (id == R.id.rl_secureSetting) {//安全设置
            SecureSettingActivity.start(this);
        } else if (id == R.id.rl_my_rp) {//我的红包
            MyRpActivity.start(this);
        } else if (id == R.id.rl_my_qr) {//我的二维码
            // Falls back to the userIcon from the launch bundle when the server sent no avatar;
            // the fallback is written into mAvatar, so later taps reuse it.
            if (StringUtil.isEmpty(mAvatar)) {
                mAvatar = userIcon;
            }
            ReceivePaymentActivity.launch(this, qrCode, codePayLimit, mAvatar);
        }
    }

    private void openGetDeposit() {
        // Any -1 means no successful wallet response has arrived yet: the user gets a
        // network-error toast and a new fetch, and has to tap again.
        if (quickRedeemType == -1 || serviceChargeRedeem == -1 || inType == -1) {
            ToastUtil.showToast(context, getString(R.string.jrmf_network_error));
            refresh();
            return;
        }
        // inType 3 takes priority over the quick-redeem flag. Otherwise quickRedeemType 1 picks
        // the quick screen and any other value picks the standard one; for example, inType 2 with
        // quickRedeemType 1 opens GetDepositActivity_Quick. All three screens receive
        // serviceChargeRedeem.
        if (inType == 3) {
            GetDepositActivity_fumin.start(this, serviceChargeRedeem);
        } else {
            if (quickRedeemType == 1) {
                GetDepositActivity_Quick.start(this, serviceChargeRedeem);
            } else {
                GetDepositActivity.start(this, serviceChargeRedeem);
            }
        }
    }


}
