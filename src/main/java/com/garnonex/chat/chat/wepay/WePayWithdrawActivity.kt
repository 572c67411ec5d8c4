/*
 * Runs a wallet withdrawal screen. On start it loads fee parameters and a single-transaction limit
 * from the server, then recomputes the fee and arrival amount each time the amount field changes.
 * The fields m, n, limit, feeAmount and arrivalAmount hold that shared state. A confirmed
 * withdrawal builds an order map, fetches a token with it, opens the WalletPay flow with that
 * token, and then queries the same order when the callback reports success or processing. The
 * amount text must be edited, even by setText, before doWithDraw reads arrivalAmount.
 */
package com.garnonex.chat.chat.wepay

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import com.dhh.rxlife2.bindToLifecycle
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.hss01248.dialog.interfaces.MyDialogListener
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.RetrofitClient
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.FailedFlowable
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wallet.adapter.MoneyAdapter
import com.garnonex.chat.kotlion.createStringMap
import com.garnonex.chat.kotlion.orderId
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.FJsonUtils
import com.garnonex.chat.utils.MoneyInputFilter
import com.garnonex.chat.wepay.constant.Constants
import com.garnonex.chat.wepay.net.api.WepayApi
import com.garnonex.chat.wepay.net.bean.ResponseBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_wepay_withdraw.*

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.HashMap

class WePayWithdrawActivity : CommonBaseActivity() {

    lateinit var money: String
    /**
     * Fixed part of the fee. It stays 0 until getcashinfo stores money_m, so fees read as zero
     * before then.
     */
    var m = 0f
    /**
     * Rate part of the fee, applied as amount × n × 0.0001. It stays 0 until getcashinfo stores
     * money_n.
     */
    var n = 0f
    private lateinit var api: WepayApi
    private lateinit var arrivalAmount: String
    /**
     * Always gives two decimals, so 97.9 shows as "97.90".
     */
    private val df = DecimalFormat("######0.00")
    private var feeAmount = 0.0
    //单笔限额
    var limit = 5000.0

    companion object {
        @JvmStatic
        fun start(context: Activity, amount: String) {
            val intent = Intent(context, WePayWithdrawActivity::class.java)
            intent.putExtra("amount", amount)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wepay_withdraw
    }

    lateinit var adapter: MoneyAdapter

    override fun initView() {
        toolbar.showback().title = "余额提现"
        next_btn.text = "确认提现"

        val filter = arrayOfNulls<InputFilter>(1)
        filter[0] = MoneyInputFilter(limit)

        // The nullable array is cast to the non-null type that filters expects. Its only slot is
        // set just above.
        withdrawals_et.filters = filter as Array<out InputFilter>?

        withdrawals_et.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Empty or non-positive text returns early, so the previous button text, feeAmount
                // and arrivalAmount stay as they were.
                if (s.toString().isNotEmpty() && s.toString().toFloat() > 0){
                    // Example: with m=2, n=10 and input 100, the fee is 2 + 100×10×0.0001 = 2.1,
                    // kept at two decimals as 2.10.
                    val decimal = BigDecimal(m.toDouble() + s.toString().toDouble() * n * 0.0001)
                    feeAmount = decimal.setScale(2,
                        BigDecimal.ROUND_HALF_DOWN).toDouble()
                    // Continuing the example, 100 − 2.10 = 97.90 is shown on the button.
                    val withdrawAmount = s.toString().toDouble() - feeAmount
                    next_btn.text = "下一步(预计到账金额:" + df.format(withdrawAmount) + ")"
                    // arrivalAmount is in cents, so 97.90 becomes "9790". If the net amount rounds
                    // to zero or less, the full input in cents is used instead: input 1 with fee
                    // 2.10 gives "100".
                    arrivalAmount = if (Math.round(withdrawAmount * 100).toInt() > 0){
                        "${Math.round(withdrawAmount * 100).toInt()}"
                    }else{
                        "${Math.round(s.toString().toDouble() * 100).toInt()}"
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun initData() {
        api = RetrofitClient.getInstance().create(this, WepayApi::class.java)

        // getcashinfo runs asynchronously. Until it returns, the fee parameters are 0 and the 5000
        // cap applies.
        getcashinfo()
        account_balance_tv.text = intent.getStringExtra("amount")
    }

    /**
     * 全部提现
     */
    fun allWithdraw(view: View) {
        showLoading(this)

        // A new client is created here instead of the field api, so this path does not depend on
        // initData having run.
        val api = RetrofitClient.getInstance().create(this, WepayApi::class.java)

        val map = HashMap<String, String>()
        map["version"] = "3.0"
        map["merchantId"] = Constants.merchantId
        map["walletId"] = Constants.walletId
        api.walletQuery(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Consumer<ResponseBean.WalletQuery> {
                override fun accept(t: ResponseBean.WalletQuery?) {
                    hideLoadingDialog()
                    // The balance is in cents, so 12345 becomes 123.45. setText then fires the
                    // watcher, which recomputes the fee for that amount.
                    val decimal = BigDecimal(t!!.balance).toDouble() / 100
                    withdrawals_et.setText("" + decimal)
                    account_balance_tv.text = "" + decimal


                }
            }, FailedFlowable(this@WePayWithdrawActivity))

    }

    fun doWithDraw(view: View) {
        if (withdrawals_et.text.toString().isEmpty()) {
            showErrorToast("请输入正确提现金额")
            return
        }
        var amount = intent.getStringExtra("amount")
        // A compareTo result of -1 means the amount passed to start is smaller than the entered
        // amount, so the request is refused.
        if(BigDecimal(amount).compareTo(BigDecimal(withdrawals_et.text.toString())) == -1){
            showErrorToast("提现金额超限")
            return
        }
        // This runs after the upper-bound check. An amount that passes both lies between 20 and
        // the passed balance.
        if (withdrawals_et.text.toString().toDouble() < 20) {
            showErrorToast("单笔提现金额不得小于20元")
            return
        }

        // The dialog shows the feeAmount that the watcher computed last. Only the second button,
        // onSecond, goes on with the withdrawal.
        DialogUtils.showIosAlert("友情提示", "本次提现将从提现金额内扣除"+df.format(feeAmount)+"元手续费", "取消", "确认",
            object : MyDialogListener() {
                override fun onFirst() {
                }

                override fun onSecond() {


                    val map = HashMap<String, String>()

                    map["version"] = "3.0"

                    map["action"] = "creategetcashorder"

                    map["requestId"] = "$orderId"
                    map["merchantId"] = Constants.merchantId
                    map["walletId"] = Constants.walletId

                    map["currency"] = "CNY"
                    // Yuan becomes cents. toInt drops any fraction beyond two decimals, so "12.34"
                    // sends 1234.
                    val decimal = BigDecimal(withdrawals_et.text.toString()).multiply(
                        BigDecimal(100)
                    )
                    map["amount"] = "${decimal.toInt()}"
                    map["arrivalAmount"] = "$arrivalAmount"
                    map["notifyUrl"] = Constants.BASE_URL + Constants.withholdingNotifyServlet

                    next_btn.isClickable = true
                    val instance = WalletPay.instance
                    instance.init(this@WePayWithdrawActivity)
                    instance.setIsRandomKeyboard(false)
                    // The callback is attached before the token request below, so it is in place
                    // once evoke opens the payment flow.
                    instance.walletPayCallback = object : WalletPay.WalletPayCallback {
                        override fun callback(source: String?, status: String?, errorMessage: String?) {
                            // Both SUCCESS and PROCESS count as accepted and lead to the order
                            // query. Any other status only shows errorMessage.
                            if (status == "SUCCESS" || status == "PROCESS") {
                                // The same map that created the order, action included, is sent to
                                // the withholding query. This uses the api field set in initData.
                                api.walletWithholdingQuery(map)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())

                                    .bindToLifecycle(this@WePayWithdrawActivity)
                                    .subscribe(object : Consumer<ResponseBean.RechargeQuery> {
                                        override fun accept(t: ResponseBean.RechargeQuery?) {
                                            hideLoadingDialog()
                                            // The success dialog's first button closes the screen.
                                            // The second does nothing.
                                            DialogUtils.singleChooseShow(
                                                "提现成功",
                                                "预计30分钟内到账",
                                                object : MyDialogListener() {
                                                    override fun onFirst() {
                                                        finish()
                                                    }

                                                    override fun onSecond() {
                                                    }
                                                })
                                        }
                                    }, object : FailedFlowable(this@WePayWithdrawActivity) {
                                        // The base failure handling runs first, then the button is
                                        // re-enabled for another try.
                                        override fun accept(e: Throwable) {
                                            super.accept(e)

                                            next_btn.isClickable = true
                                        }
                                    })
                            } else {
                                showErrorToast(errorMessage)
                            }
                        }
                    }
                    //获取token
                    Api.getDefault().wepay(map.createStringMap())
                        .compose(RxHelper.applySchedulers())
                        .bindToLifecycle(this@WePayWithdrawActivity)
                        .subscribe(object : BaseSubscriber<SimpleRes>(false) {
                            override fun _onNext(result: SimpleRes) {
                                if (result.code == 200) {

                                    // The token is read from the "token" key of the JSON in
                                    // result.data and passed to evoke with the fixed merchant and
                                    // wallet ids.
                                    val string = FJsonUtils.json2Map(result.data)["token"].toString()
                                    instance.evoke(
                                        Constants.merchantId, Constants.walletId,
                                        string, AuthType.WITHHOLDING
                                    )
                                }else{
                                    showErrorToast(result.message)
                                }
                            }
                        })

                }

            })
    }

    /**
     * 获取配置信息
     */
    private fun getcashinfo() {
        val array = HashMap<String, String>()
        // Only the action key is sent. createStringMap prepares the map before the request.
        array.put("action", "getcashinfo")

        Api.getDefault().wepay(array.createStringMap())
            .compose(RxHelper.applySchedulers())
            .bindToLifecycle(this)
            .subscribeWith(object : BaseSubscriber<SimpleRes>() {
                override fun _onNext(result: SimpleRes?) {
                    if (result != null && result.code == 200) {
                        val map = FJsonUtils.json2Map(result.data)
                        charge_tv.text =
                            map["getcash"].toString().replace("\\n", "\n")
                        m = map["money_m"].toString().toFloat()
                        n = map["money_n"].toString().toFloat()
                        // The new limit replaces the input filter at once. The initial 5000 filter
                        // from initView is dropped.
                        limit = map["money_limit"].toString().toDouble()
                        withdrawals_et.filters = arrayOf<InputFilter>(MoneyInputFilter(limit))
                    }else{
                        showErrorToast(result?.message)
                    }
                }
            })
    }

}
