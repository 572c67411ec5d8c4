/*
 * Verifies the phone number during real-name setup. It is started with a mobile number, a
 * user_cust_id and a send flag, optionally requests an SMS code on open, and submits the entered
 * code to create a sub account. initData copies the extras into mobile and userCustId, and both
 * network calls send these values. On success the screen opens the pay password setup and closes
 * itself. Both requests are bound to the activity lifecycle, and the countdown helper is started
 * in initData and cancelled in onDestroy.
 */
package com.garnonex.chat.chat.wallet.activity

import android.app.Activity
import android.content.Intent
import com.dhh.rxlife2.bindToLifecycle
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.TimeCountUtil
import com.garnonex.chat.chat.wallet.bean.CreateSubAccountBean
import com.garnonex.chat.chat.wallet.bean.SendMessageBean
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import kotlinx.android.synthetic.main.activity_sms_confirm.*

/**
 * 短信息确认界面
 */
class SmSConfirmActivity : CommonBaseActivity() {


    var mobile = ""
    // Set from the intent in initData; both requests read it, so neither may run before initData
    // without a lateinit access failure.
    lateinit var userCustId: String
    lateinit var mTimeCountUtil: TimeCountUtil

    override fun setLayoutId(): Int {
        return R.layout.activity_sms_confirm
    }


    override fun initView() {
        getToolbar().showback().setTitle("实名认证")
        getToolbar().hideLeftButton()
        im_send_code.onClick { sendSmsCode() }
        next_btn.onClick {
            val code = im_code_et.text!!
            // isBlank also rejects whitespace-only input, but confirmSmsCode sends the raw text
            // without trimming it.
            if (code.isBlank()) {
                showErrorToast("请输入验证码")
                return@onClick
            }
            confirmSmsCode()
        }
    }


    override fun initData() {
        mobile = intent.getStringExtra("mobile")
        userCustId = intent.getStringExtra("user_cust_id")

        // Built around the send button with 59000 and 1000 and started right away, even when send
        // is false and no request is made here.
        mTimeCountUtil = TimeCountUtil(im_send_code, resources.getColor(R.color.text_color_white),
                59000, 1000)
        mTimeCountUtil.start()
        desc.text = "为了保障您的资金安全，请输入${mobile}收到的短信验证码"
        // Defaults to true, so a caller that omits the flag gets a code requested on open; false
        // means only the already-sent toast is shown.
        val send = intent.getBooleanExtra("send", true)
        if (!send) {
            showLongToast("短信验证码已发送，请注意查收")
        } else {
            sendSmsCode()
        }
    }

    private fun sendSmsCode() {
        val map = createMap("action" to "sendmessage",
                "user_mobile" to mobile,
                "user_cust_id" to userCustId)

        Api.getDefault()
                .identitySendMessage(map)
                .compose(RxHelper.handleResults())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<SendMessageBean>() {
                    override fun _onNext(result: SendMessageBean) {
                        showLongToast("短信验证码已发送，请注意查收")
                    }
                })
    }

    private fun confirmSmsCode() {
        val map = createMap("action" to "createsubaccount",
                "user_cust_id" to userCustId,
                "sms_code" to im_code_et.text.toString(),
                "devType" to "2",
                "devSysType" to "2")

        Api.getDefault()
                .identityCreateSubAccount(map)
                .compose(RxHelper.handleResults())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<CreateSubAccountBean>() {
                    override fun _onNext(result: CreateSubAccountBean) {
                        showLongToast("短信验证成功")
                        // Hands userCustId on to the pay password step, and finish then removes
                        // this screen so it is not returned to.
                        PayPasswordSettingActivity.start(this@SmSConfirmActivity, userCustId, "0")
                        finish()
                    }
                })
    }

    // Together with the hidden left toolbar button, the empty body leaves the back key doing
    // nothing; the success handler's finish is the only exit this class triggers.
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        mTimeCountUtil.cancel()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun startWithMobile(context: Activity, userCustId: String, mobile: String, z: Boolean) {
            val intent = Intent(context, SmSConfirmActivity::class.java)
            intent.putExtra("mobile", mobile)
            intent.putExtra("user_cust_id", userCustId)
            intent.putExtra("send", z)
            context.startActivity(intent)
        }
    }
}
