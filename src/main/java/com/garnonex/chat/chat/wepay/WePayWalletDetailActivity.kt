/*
 * Shows the wallet detail screen. Each resume reloads the wallet id, merchant id and wallet status
 * from shared preferences into Constants, then either asks the user to verify their identity or
 * queries the wallet and shows its balance. The security-settings and bank-card rows each request
 * a client token from the server for one business type, then pass that token to the WalletPay
 * SDK's evoke call. Both token requests read the ids that getDetails stored in Constants, so they
 * rely on onResume having run first. The other rows only start other activities.
 */
package com.garnonex.chat.chat.wepay

import android.content.Context
import android.content.Intent
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.rxjava.ExternalFlowable
import com.hss01248.dialog.StyledDialog
import com.hss01248.dialog.interfaces.MyDialogListener
import com.pelvirex.base.utils.NullUtil
import com.tencent.bugly.crashreport.BuglyLog
import com.garnonex.chat.R
import com.garnonex.chat.api.RetrofitClient
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.FailedFlowable
import com.garnonex.chat.chat.utils.SPUtil
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.orderId
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.wepay.constant.Constants
import com.garnonex.chat.wepay.net.api.WepayApi
import com.garnonex.chat.wepay.net.bean.ResponseBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_wepay_cloud_wallet_detail.*
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 描述  微包钱包详情页
 */
class WePayWalletDetailActivity : CommonBaseActivity() {
    lateinit var walletId: String

    /**
     * The SDK object is set up in initData and then reused by both token flows.
     */
    private val walletPay: WalletPay = WalletPay.instance

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // No extras or flags are added, so the screen takes its data from stored preferences
            // and not from the intent.
            val intent = Intent(context, WePayWalletDetailActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        toolbar.showback().setTitle("微包")
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wepay_cloud_wallet_detail
    }

    override fun initData() {
        // The SDK is set up here, before any row can be clicked; the biometric, keyboard and
        // colour options below apply to later evoke calls.
        walletPay.init(this)
        //开启生物识别
        walletPay.setBiopsy(1)
        //设置是否开启乱序键盘
        walletPay.setIsRandomKeyboard(false)
        //设置键盘loading的色值
        walletPay.setColor("#d0021b", "#ffffff")

        walletPay.walletPayCallback = object : WalletPay.WalletPayCallback {
            // 此回调只记录日志，不包含业务逻辑
            override fun callback(source: String?, status: String?, errorMessage: String?) {
                // Only source and errorMessage reach the log; status is dropped.
                BuglyLog.d("wepay", "source:$source ,msg: $errorMessage")
            }
        }

        // 安全设置
        security_setting_lin.onClick {
            setting()
        }

        // 银行卡
        mine_card_lin.onClick {
            getBankList()
        }


        // 安全设置
        security_setting_lin.onClick {
            setting()

        }

        // 充值
        charge.onClick { WePayChargeActivity.start(this) }

        // 提现
        withdraw_money.onClick { WePayWithdrawActivity.start(this@WePayWalletDetailActivity, account_balance_tv.text.toString()) }

        rp_detail_lin.onClick { WePayDetailActivity.start(this) }

        money_detail_lin.onClick { WeyPayMoneyActivity.start(this) }

        account_info.onClick { WePayAccountActivity.start(this) }

        modif_info.onClick { WePayModifActivity.start(this) }
    }

    //设置
    private fun setting() {
// 客户端创建令牌
        showLoading(this)
        // The request map holds version, the merchant and wallet ids from Constants, a request id
        // taken from orderId, and businessType. The server returns a token bound to that business
        // type.
        val request = RetrofitClient.getInstance().create(this, WepayApi::class.java)
        val data = HashMap<String, String>()
        data["version"] = "3.0"
        data["merchantId"] = Constants.merchantId
        data["walletId"] = Constants.walletId
        data["requestId"] = "$orderId"
        data["businessType"] = AuthType.ACCESS_SAFETY
        // Network work runs on the IO scheduler and the result is handled on the main thread,
        // because the handler touches the dialog and starts SDK UI. Errors go to ExternalFlowable.
        request.clientTokenCreate(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResponseBean.Token> {
// 调用唤醒微包钱包进行安全设置的SDK唤起接口
                    hideLoadingDialog()
                    // init is called again with this activity just before evoke, as in initData.
                    walletPay.init(this)
                    // The business type passed to evoke matches the one the token was created for.
                    walletPay.evoke(Constants.merchantId, Constants.walletId, it.token, AuthType.ACCESS_SAFETY)
                }, ExternalFlowable(this))
    }

    //卡列表
    private fun getBankList() {
        // 客户端创建令牌
        showLoading(this)
        val request = RetrofitClient.getInstance().create(this, WepayApi::class.java)
        val data = HashMap<String, String>()
        data["version"] = "3.0"
        data["merchantId"] = Constants.merchantId
        data["walletId"] = Constants.walletId
        data["requestId"] = "$orderId"
        // This differs from setting() only in using the card-list business type for both the token
        // and evoke.
        data["businessType"] = AuthType.ACCESS_CARDlIST
        request.clientTokenCreate(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResponseBean.Token> {
                    // 调用唤醒微包钱包进行银行卡列表的SDK唤起接口
                    hideLoadingDialog()
                    walletPay.init(this)
                    walletPay.evoke(Constants.merchantId, Constants.walletId, it.token, AuthType.ACCESS_CARDlIST)
                }, ExternalFlowable(this))
    }

    override fun onResume() {
        super.onResume()
        // The wallet is checked and the balance refreshed every time the screen returns to the
        // front, for example after identity verification or a top-up.
        getDetails()
    }


    /**
     *查询详情
     */
    private fun getDetails() {
        // A missing key gives an empty string, so a first launch falls into the goToAuth branch
        // below.
        Constants.walletId = SPUtil.getString(this, "walletId", "")
        Constants.merchantId = SPUtil.getString(this, "merchantId", "")
        Constants.walletStatus = SPUtil.getString(this, "walletStatus", "")
        //开户判断
        if (NullUtil.isEmpty(Constants.walletId) || Constants.walletStatus != "ACTIVATE") {
            goToAuth()
            return
        }
        val request = RetrofitClient.getInstance().create(this, WepayApi::class.java)
        val data = HashMap<String, String>()
        data["version"] = "3.0"
        data["merchantId"] = Constants.merchantId
        data["walletId"] = Constants.walletId
        request.walletQuery(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResponseBean.WalletQuery> {
                    hideLoadingDialog()
                    // 校验钱包状态
                    if (it.walletStatus != "ACTIVATE") {
                        goToAuth()
                    } else {
                        // The balance is divided by 100, then shown with two decimals. For
                        // example, 12345 becomes 123.45 and shows as "123.45", and 5 becomes
                        // "0.05". Dividing by 100 always gives an exact result, so the divide does
                        // not throw.
                        account_balance_tv.text = DecimalFormat("0.00").format(BigDecimal(it.balance).divide(BigDecimal(100)))
                    }
                }, FailedFlowable(this))

    }

    private fun goToAuth() {

        // Cancelling is turned off, so the user must choose: the first button closes this screen,
        // and the second dismisses the dialog and opens identity verification.
        StyledDialog.buildIosAlert("友情提示", "根据国家法规的要求，你需要进行身份信息完善，才能继续使用该功能", object : MyDialogListener() {
            override fun onFirst() {
                finish()
            }

            override fun onSecond() {
                DialogUtils.dismiss(this@WePayWalletDetailActivity)
                WePayIdentityAuthenticationActivity.start(this@WePayWalletDetailActivity)
            }

        })
                .setCancelable(false, false)
                .setBtnText("取消", "立刻认证")
                .setBtnColor(R.color.colorPrimary, R.color.red, 0)
                .setMsgColor(R.color.black).setActivity(this)
                .setTitleColor(R.color.black)
                .show()
    }
}
