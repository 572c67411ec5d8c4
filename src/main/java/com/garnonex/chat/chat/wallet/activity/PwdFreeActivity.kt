/*
 * Confirms an SMS code to turn on password-free payment for the user passed in the intent extras.
 * Setup reads the customer id and mobile, starts the countdown and requests a code through
 * sendCode, which saves the returned CardConfirmBean in bean. The next button sends the typed code
 * with that bean's order id and date to checksms. On code 200 it stores the "freepwd" flag and
 * finishes with FINSH_CODE, so confirming needs an earlier successful send.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.dhh.rxlife2.bindToLifecycle
import com.pelvirex.base.utils.NullUtil
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.SPUtil
import com.garnonex.chat.chat.utils.TimeCountUtil
import com.garnonex.chat.chat.wallet.bean.CardConfirmBean
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.str2String
import com.garnonex.chat.ktbase.CommonBaseActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_sms_confirm.*
import org.jetbrains.anko.startActivityForResult

class PwdFreeActivity : CommonBaseActivity() {
    override fun setLayoutId() = R.layout.activity_sms_confirm
    lateinit var userCustId: String
    lateinit var mobile: String
    lateinit var mTimeCountUtil: TimeCountUtil


    override fun initView() {
        toolbar.showback().setTitle("免密支付")
        im_send_code.onClick {
            sendCode()
        }
        next_btn.onClick {
            // A blank code shows a toast and stops here, before any request is made.
            if (im_code_et.text!!.isBlank()) {
                showErrorToast("请输入验证码")
                return@onClick
            }
            confirmSmsCode()
        }
    }

    override fun initData() {
        // Both companion starters put the "usercustid" and "mobile" extras that these lateinit
        // fields are read from.
        userCustId = intent.getStringExtra("usercustid")
        mobile = intent.getStringExtra("mobile")
        toolbar.showback().setTitle("免短信支付")
        // The timer gets the send button, a colour, 59000 and 1000; it is started here and again
        // after each successful send.
        mTimeCountUtil =  TimeCountUtil(im_send_code, resources.getColor(R.color.text_color_white),59000, 1000)
        mTimeCountUtil.start()
        desc.text = "为了保障您的资金安全，请输入${mobile}收到的短信验证码"
        showLongToast("短信验证码已发送，请注意查收")
        sendCode()
    }

    /**
     * Holds the latest SMS response and stays null until a send succeeds.
     */
    var bean: CardConfirmBean? = null

    private fun sendCode() {
        val map = createMap("action" to "sms001",
                "card_mobile" to mobile,
                "user_cust_id" to userCustId)
        Api.getDefault().cardConfirm(map)
                .compose(RxHelper.handleResults())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<CardConfirmBean>(true, false) {
                    override fun _onNext(t: CardConfirmBean) {
                        bean = t
                        mTimeCountUtil.start()
                    }
                })

    }


    private fun confirmSmsCode() {
        if (NullUtil.isEmpty(bean)) {
            showErrorToast("数据异常")
            return
        }
        // Order id and date come from the most recent send response, so the code is checked
        // against that order.
        val map = createMap(
                "action" to "pwd001",
                "order_id" to str2String(bean?.order_id),
                "sms_code" to im_code_et.text.toString(),
                "order_date" to str2String(bean?.order_date),
                "user_cust_id" to userCustId
        )
        Api.getDefault().checksms(map)
                .compose(RxHelper.applySchedulers())
                .bindToLifecycle(this)
                .subscribe(Consumer<SimpleRes> {
                    // A non-200 reply shows the server message; request errors go to the Throwable
                    // consumer instead.
                    if (it.code != 200) {
                        showErrorToast(it.message)
                    } else {
                        // The result is set and the screen closed only if the flag write reports
                        // success; otherwise it stays open with no toast.
                        if (SPUtil.setValue(this, "freepwd", "1")) {
                            showErrorToast("操作成功")
                            setResult(FINSH_CODE)
                            finish()
                        }
                    }
                }, Consumer<Throwable> { showErrorToast(it.message) })
    }

    companion object {
        /**
         * Result code handed back to the caller that used startWithMobile, which starts this
         * screen with request code 55.
         */
        const val FINSH_CODE = 911
        @JvmStatic
        fun startWithMobile(context: FragmentActivity, userCustId: String, mobile: String) {
            context.startActivityForResult<PwdFreeActivity>(55, "usercustid" to userCustId, "mobile" to mobile)
        }

        @JvmStatic
        fun startWithNet(context: Context) {
            val intent = Intent(context, PwdFreeActivity::class.java)
            intent.putExtra("usercustid", UserCache.getUserCustId())
            intent.putExtra("mobile", UserCache.getUserMobile())
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        // Cancels the countdown before the base teardown so it does not keep running after the
        // screen is destroyed.
        mTimeCountUtil.cancel()
        super.onDestroy()
    }
}
