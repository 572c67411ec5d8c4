/*
 * Lets the user change the mobile number bound to a wallet. On load it queries the wallet and
 * shows the currently bound number. The send-code button checks the new number, starts a countdown
 * and requests an SMS code. The next button checks the number and the code, then posts an
 * updatephone request that closes the screen on success. One countdown helper is shared by the
 * send-code path and onDestroy, which cancels it.
 */
package com.garnonex.chat.chat.wepay

import android.content.Context
import android.content.Intent
import com.dhh.rxlife2.bindToLifecycle
import com.pelvirex.base.utils.FormatUtil
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.RetrofitClient
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.TimeCountUtil
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.createStringMap
import com.garnonex.chat.kotlion.getOrderId
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.toColor
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.wepay.constant.Constants
import com.garnonex.chat.wepay.net.api.WepayApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_wepay_modif.*
import java.net.URLEncoder

class WePayModifActivity : CommonBaseActivity() {
    override fun initData() {
        // The countdown is tied to the send-code button and built with 59000 and 1000; sendSmsCode
        // starts it and onDestroy cancels it, so both rely on this assignment having already run.
        mTimeCountUtil = TimeCountUtil(wepay_send_code, R.color.text_color_white.toColor(this), 59000, 1000)
        val walletApi = RetrofitClient.getInstance().create(this, WepayApi::class.java)
        val parmam = hashMapOf<String, String>()
        parmam["version"] = "3.0"
        parmam["merchantId"] = Constants.merchantId
        parmam["walletId"] = Constants.walletId
        // The query runs on the IO scheduler and delivers on the main thread, and bindToLifecycle
        // ties the subscription to this activity's lifecycle.
        walletApi.walletQuery(parmam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(this)
                .subscribe(Consumer {
                    // Only the formatted mobileDesc is shown; a failed query just prints its stack
                    // trace and leaves the label unchanged.
                    wepay_phone_tv.text = "当前绑定手机号${it.mobileDesc}"
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Declared lateinit, so reading it before initData assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTimeCountUtil:TimeCountUtil

    override fun setLayoutId(): Int {
        return R.layout.activity_wepay_modif
    }

    override fun initView() {
        toolbar.showback().setTitle("修改实名手机号")
        wepay_send_code.onClick {
            sendSmsCode()
        }
        next_btn.onClick {
            // The number is checked before the code, so an invalid number is reported first even
            // when the code is also blank.
            if (!FormatUtil.isMobileNO(phone_input_et.text.toString())) {
                showErrorToast("请输入正确的手机号")
                return@onClick
            }
            // The !! asserts the field's text is non-null; a code of only spaces counts as blank
            // and stops the request.
            var codeSt = wepay_code_et.text!!
            if (codeSt.isBlank()){
                showErrorToast("请输入验证码")
                return@onClick
            }
            val hashMap = hashMapOf<String, String>()
            hashMap["action"] = "updatephone"
            hashMap["version"] = "3.0"
            hashMap["walletId"] = Constants.walletId
            hashMap["merchantId"] = Constants.merchantId
            // getOrderId is called again on every press, so each retry sends its own requestId.
            hashMap["requestId"] = getOrderId()
            val user = UserCache.getUser()
            // The nickname is URL-encoded as UTF-8 before it goes into the map, so a space becomes
            // + and non-ASCII characters become percent escapes.
            hashMap["nickName"] = URLEncoder.encode(user.nickname,"UTF-8")
            hashMap["smscode"] = wepay_code_et.text.toString()
            hashMap["phone"] = phone_input_et.text.toString()
            Api.getDefault()
                    .wepay(hashMap.createStringMap())
                    .compose(RxHelper.applySchedulers())
                    .bindToLifecycle(this)
                    .subscribeWith(object : BaseSubscriber<SimpleRes>(this) {

                        override fun _onNext(result: SimpleRes) {
                            // Only code 200 counts as success and closes the screen; any other
                            // code shows the server message and keeps the form open for another
                            // try.
                            if (result.code==200){
                                this@WePayModifActivity.showPostToast("操作成功")
                                this@WePayModifActivity.finish()
                            }else{
                                this@WePayModifActivity.showErrorToast(result.message)
                            }

                        }

                    })
        }
    }

    /**
     * Checks the number, starts the countdown, then requests an SMS code of type login for that
     * number.
     */
    private fun sendSmsCode() {
        if (!FormatUtil.isMobileNO(phone_input_et.text.toString())) {
            showErrorToast("请输入正确的手机号")
            return
        }
        // The countdown starts before the request is made, so it keeps running even if sending the
        // code fails.
        mTimeCountUtil.start()
        Api.getDefault()
                .getCode(createMap(Pair("action", "getcode"),
                        Pair("phone", phone_input_et.text.toString()),
                        Pair("type", "login")))
                .compose(RxHelper.applySchedulers())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<SimpleRes>(true, false) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun _onNext(result: SimpleRes) {
                        showLongToast("短信验证码已发送，请注意查收")
                    }
                })
    }
    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Opens the screen with no extras; all of its data comes from the wallet query and
            // from user input.
            context.startActivity(Intent(context, WePayModifActivity::class.java))
        }
    }

    override fun onDestroy() {
        // Stops the countdown before the base class tears the activity down.
        mTimeCountUtil.cancel()
        super.onDestroy()
    }
}
