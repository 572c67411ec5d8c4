/*
 * Runs the SMS confirmation step for binding a bank card or, when a non-zero amount is passed, for
 * a recharge. The caller starts it through startWithMobile, and initData reads those extras back
 * and immediately requests a code through sendCode. The CardConfirmBean returned by that request
 * is kept in bean, and confirmSmsCode needs it for the order date and id it submits with the typed
 * code. A confirmed submission sets result 911 and finishes the screen.
 */
package com.garnonex.chat.chat.wallet.activity

import com.dhh.rxlife2.bindToLifecycle
import com.hss01248.dialog.interfaces.MyDialogListener
import com.pelvirex.base.mvp.BasicActivity
import com.pelvirex.base.utils.NullUtil
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.TimeCountUtil
import com.garnonex.chat.chat.wallet.bean.CardConfirmBean
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.CommonUtils

import io.reactivex.functions.Consumer

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_sms_confirm.*

import org.jetbrains.anko.startActivityForResult

class CardConfirmActivity : CommonBaseActivity() {
    /**
     * Holds the latest send-code response; each resend overwrites it, so confirmation always uses
     * the most recent order id and date. It stays null until a send succeeds.
     */
    var bean: CardConfirmBean? = null
    lateinit var mobile: String
    lateinit var userCustId: String
    lateinit var cardNum: String
    lateinit var trans_amt: String
    lateinit var card_type: String
    lateinit var mTimeCountUtil: TimeCountUtil
    companion object {
        /**
         * Same value confirmSmsCode passes to setResult, so a caller can match it against the
         * result code.
         */
        const val FINSH_CODE = 911
        @JvmStatic
        fun startWithMobile(context: BasicActivity,
                                        userCustId: String,
                                        mobile: String,
                                        cardNum: String,
                                        trans_amt: String ,
                                        card_type:String) {
            // Launches for result with request code 55; the extra keys must match the ones
            // initData reads.
            context.startActivityForResult<CardConfirmActivity>(55 , "usercustid" to userCustId, "mobile" to mobile , "cardNum" to cardNum, "trans_amt" to trans_amt, "card_type" to card_type)
        }
    }

    override fun initView() {
        toolbar.showback().setTitle("绑定银行卡")
        im_send_code.onClick {
            sendCode()
        }
        next_btn.onClick {
            // Blank input, including whitespace only, is rejected locally before any request is
            // made.
            if (im_code_et.text!!.isBlank()) {
                showErrorToast("请输入验证码")
                return@onClick
            }
            confirmSmsCode()
        }
    }


    override fun initData() {
        mobile = intent.getStringExtra("mobile")
        userCustId = intent.getStringExtra("usercustid")
        cardNum = intent.getStringExtra("cardNum")
        trans_amt = intent.getStringExtra("trans_amt")
        card_type = intent.getStringExtra("card_type")
        // This is a plain string comparison, so only exactly "0.00" counts as a card binding;
        // values such as "0" or "0.0" are treated as a recharge.
        if(trans_amt != "0.00"){
            toolbar.showback().setTitle("充值")
        }
        // The countdown is created here but started only in a successful send callback, so a
        // failed send leaves the button as it was.
        mTimeCountUtil = TimeCountUtil(im_send_code, resources.getColor(R.color.text_color_white),59000, 1000)

        desc.text = "为了保障您的资金安全，请输入${mobile}收到的短信验证码"
        // This toast appears before the request below has returned, so it shows even if that send
        // later fails.
        showLongToast("短信验证码已发送，请注意查收")
        sendCode()
    }

    override fun setLayoutId(): Int = R.layout.activity_sms_confirm


    private fun sendCode() {
        // The two branches differ in the card number sent and in error handling. Only the binding
        // branch overrides onError.
        if(trans_amt != "0.00"){
            // a recharge sends only the last four digits of the card
            Api.getDefault().cardConfirm(createMap("action" to "quicksendmessage",
                    "card_mobile" to mobile,
                    "user_cust_id" to userCustId,
                    "devType" to 2,
                    "ipAddr" to CommonUtils.getIPAddress(true),
                    "mac" to CommonUtils.getMac(this),
                    "trans_amt" to trans_amt,
                    "card_num" to cardNum.subSequence(cardNum.length - 4, cardNum.length),
                    "card_type" to card_type))
                    .compose(RxHelper.handleResults())
                    .bindToLifecycle(this)
                    .subscribe(object : BaseSubscriber<CardConfirmBean>(true, false) {
                        override fun _onNext(result: CardConfirmBean) {
                            bean = result
                            mTimeCountUtil.start()
                        }
                    })
        }else{
            Api.getDefault().cardConfirm(createMap("action" to "quicksendmessage",
                    "card_mobile" to mobile,
                    "user_cust_id" to userCustId,
                    "trans_amt" to trans_amt,
                    "card_num" to cardNum,
                    "devType" to 2,
                    "ipAddr" to CommonUtils.getIPAddress(true),
                    "mac" to CommonUtils.getMac(this),
                    "card_type" to card_type))
                    .compose(RxHelper.handleResults())
                    .bindToLifecycle(this)
                    .subscribe(object : BaseSubscriber<CardConfirmBean>(true, false) {
                        override fun _onNext(result: CardConfirmBean) {
                            bean = result
                            mTimeCountUtil.start()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // The dialog shows the server or exception message; its first button
                            // opens the cloud wallet detail screen, and the second does nothing.
                            DialogUtils.singleChooseShow("友情提示",e.message , object :MyDialogListener(){
                                override fun onFirst() {
                                    CloudWalletDetailActivity.start(this@CardConfirmActivity)
                                }

                                override fun onSecond() {
                                }

                            })
                        }

                    })
        }


    }


    private fun confirmSmsCode() {
        // Guards against confirming before any code was sent successfully, since both order fields
        // come from bean.
        if (NullUtil.isEmpty(bean)) {
            showErrorToast("数据异常")
            return
        }
        Api.getDefault().checksms(
                createMap(
                        "action" to "quickpay",
                        "ori_order_date" to bean!!.sms_order_date,
                        "sms_code" to im_code_et.text.toString(),
                        "ori_order_id" to bean!!.sms_order_id,
                        "user_cust_id" to userCustId))
                .compose(RxHelper.applySchedulers()).bindToLifecycle(this)
                .subscribe(Consumer<SimpleRes> {
                    // A successful confirmation leaves the screen only after the user presses the
                    // dialog's first button. The second button keeps it open.
                    if (it.code == 200) {

                        DialogUtils.singleChooseShow("友情提示","已提交申请，请稍后在零钱钱包查看" , object :MyDialogListener(){
                            override fun onFirst() {
                                setResult(911)
                                finish()
                            }

                            override fun onSecond() {
                            }

                        })
                    } else {
                        showErrorToast(it.message)
                        // A rejected code clears the input so the user must type a new one; bean
                        // is kept, so no resend is needed.
                        im_code_et.setText("")
                    }
                },Consumer<Throwable> {
                    showErrorToast(it.message)
                })
    }

    override fun onDestroy() {
        // Stops the countdown so it does not keep running against the destroyed view.
        mTimeCountUtil.cancel()
        super.onDestroy()
    }
}
