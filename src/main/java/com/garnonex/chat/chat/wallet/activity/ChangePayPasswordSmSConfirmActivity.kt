/*
 * Runs the SMS-code step of resetting the pay password. The user asks for a code sent to the
 * cached user's phone, types it in, and the server checks it before the password setting screen
 * opens. start puts user_cust_id in the intent, initData reads it and builds the countdown, and
 * initView wires the send and next buttons to sendSmsCode and confirmSmsCode. Both requests use
 * RxHelper.applySchedulers and are bound to this activity's lifecycle.
 */
package com.garnonex.chat.chat.wallet.activity

import android.app.Activity
import android.content.Intent
import com.dhh.rxlife2.bindToLifecycle
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.TimeCountUtil
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import kotlinx.android.synthetic.main.activity_sms_confirm.*
import kotlin.jvm.JvmStatic

class ChangePayPasswordSmSConfirmActivity : CommonBaseActivity() {

    /**
     * Set in initData from the "user_cust_id" extra, so the activity must be opened through start;
     * confirmSmsCode and the hand-off to the next screen both read it.
     */
    lateinit var userCustId : String
    var mobile : String = ""

    /**
     * Built in initData with a 59 * 1000 ms total and 1000 ms steps, which gives about 59
     * one-second ticks on im_send_code.
     */
    lateinit var mTimeCountUtil: TimeCountUtil

    override fun initView() {
        getToolbar().showback().title = "忘记支付密码"
        im_send_code.onClick {
            sendSmsCode()
        }
        next_btn.onClick {
            // The !! throws if the field text is null. isBlank also rejects whitespace, so an
            // input of "  " shows the error toast and sends no request.
            val code = im_code_et.text!!
            if (code.isBlank()) {
                showErrorToast("请输入验证码")
                return@onClick
            }
            confirmSmsCode()
        }
    }

    override fun initData() {
        userCustId = intent.getStringExtra("user_cust_id")
        mTimeCountUtil = TimeCountUtil(im_send_code, resources.getColor(R.color.text_color_white), 59 * 1000, 1000)
        desc.text = "为了保障您的资金安全，请输入${UserCache.getUser().phone}收到的短信验证码"
    }

    /**
     * 发送短信验证码
     */
    private fun sendSmsCode() {
        // The countdown starts before the request is made, so it runs even when the request fails.
        mTimeCountUtil.start()
        Api.getDefault().getCode(createMap(
            "action" to "getcode",
            "phone" to UserCache.getUser().phone,
            "type" to "changeinfo"
        )).compose(RxHelper.applySchedulers())
            .bindToLifecycle<SimpleRes>(this)
            .subscribe(object : BaseSubscriber<SimpleRes>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
                override fun _onNext(result: SimpleRes) {
                    showLongToast("短信验证码已发送，请注意查收")
                }
            })
    }

    /**
     * 验证短信验证码
     */
    private fun confirmSmsCode() {
        Api.getDefault().resetPayPasswordConfirm(createMap(
            "action" to "checkcode",
            "user_cust_id" to userCustId,
            "smscode" to im_code_et.text.toString(),
            "phone" to UserCache.getUser().phone,
            "password" to "1"
        )).compose(RxHelper.applySchedulers())
            .bindToLifecycle<SimpleRes>(this)
            .subscribe(object : BaseSubscriber<SimpleRes>() {
                override fun _onNext(result: SimpleRes) {
                    // Only code 200 counts as success. Any other code shows the server's message
                    // and keeps the user on this screen to try again.
                    if (result.code == 200){
                        showLongToast("短信验证成功")
                        // Passes the entered code to the password setting screen as it was
                        // typed, then finishes so going back skips this step.
                        PayPasswordSettingActivity.start(this@ChangePayPasswordSmSConfirmActivity, userCustId, im_code_et.text.toString())
                        finish()
                    } else {
                        showErrorToast(result.message)
                    }
                }
            })
    }

    companion object {
        @JvmStatic
        fun start(context: Activity, userCustId: String) {
            val _Intent = Intent(context, ChangePayPasswordSmSConfirmActivity::class.java)
            // This key must match the one initData reads, or the lateinit userCustId would be set
            // from a missing extra.
            _Intent.putExtra("user_cust_id", userCustId)
            context.startActivity(_Intent)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_sms_confirm

    override fun onDestroy() {
        // Stops the countdown created in initData before the activity is torn down.
        mTimeCountUtil.cancel()
        super.onDestroy()
    }
}
