/*
 * Shows a wallet account's verification state and details: start opens the screen, initView sets
 * up the toolbar, and initData sends a single walletQuery request. The request runs on the IO
 * scheduler and its result arrives on the main thread. bindToLifecycle ties the subscription to
 * this activity. The success handler sets two status rows, real-name and registered-phone
 * verification, and then copies the ID number, name and mobile description fields into text views.
 * On error only the stack trace is printed, and the views keep their layout defaults.
 */
package com.garnonex.chat.chat.wepay

import android.content.Context
import android.content.Intent

import com.dhh.rxlife2.bindToLifecycle
import com.garnonex.chat.R
import com.garnonex.chat.api.RetrofitClient
import com.garnonex.chat.kotlion.toDrawable
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.wepay.constant.Constants
import com.garnonex.chat.wepay.net.api.WepayApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_wepay_account.*

class WePayAccountActivity : CommonBaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, WePayAccountActivity::class.java)
            context.startActivity(intent)

        }
    }

    override fun initView() {
        toolbar
                .showback()
                .setTitle("账号信息")
    }

    override fun initData() {

        val wepayApi = RetrofitClient.getInstance().create(this, WepayApi::class.java)
        val map = HashMap<String, String>()
        // The request fields are a fixed version "3.0" plus the merchant and wallet ids taken from
        // Constants.
        map["version"] = "3.0"
        map["merchantId"] = Constants.merchantId
        map["walletId"] = Constants.walletId
        val walletQueryFlo = wepayApi.walletQuery(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
        // Putting the literal first means a null status takes the failure branch instead of
        // throwing.
        walletQueryFlo.subscribe({ walletQuery ->
            if ("SUCCESS" == walletQuery.idCardRzStatus) {
                status_iv.setImageDrawable(R.drawable.duihao2.toDrawable(this))
                status_tv.text = "实名认证通过"
            } else {
                status_iv.setImageDrawable(R.drawable.chahao.toDrawable(this))
                status_tv.text = "实名认证不通过"
            }
            // This is checked independently of the ID card status, so one row can show duihao2
            // while the other shows chahao.
            if ("SUCCESS" == walletQuery.operatorRzStatus) {
                auth_status_iv.setImageDrawable(R.drawable.duihao2.toDrawable(this))
                auth_status_tv.text = "注册手机号认证成功"
            } else {
                auth_status_iv.setImageDrawable(R.drawable.chahao.toDrawable(this))
                auth_status_tv.text = "注册手机号认证失败"
            }
            // The description strings are shown exactly as the response returns them.
            we_pay_id_tv.text = walletQuery.idCardNoDesc
            we_pay_name_tv.text = walletQuery.nameDesc
            we_pay_phone_tv.text = walletQuery.mobileDesc
        }, { it.printStackTrace() })
    }

    // This layout holds the synthetic views, such as toolbar and status_iv, that initView and
    // initData reference.
    override fun setLayoutId(): Int {
        return R.layout.activity_wepay_account
    }

}
