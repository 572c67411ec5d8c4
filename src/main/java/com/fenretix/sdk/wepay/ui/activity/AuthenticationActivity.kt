/*
 * Collects the real name and ID number, checks them locally and submits them with authUser. It
 * then either opens a live-detection screen or hands control back through WalletPay.passHandle.
 * Backing out reports a cancel.
 */
package com.fenretix.sdk.wepay.ui.activity

import a.a.a.a.b.Constants

import android.content.Intent
import android.view.View

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.bean.RequestBean

/**
 * 身份认证: real name and ID card number. Then live detection when the server asks for it
 * (isLiveDetect), otherwise the business goes on.
 */
class AuthenticationActivity : WepayBaseActivity() {
    override val layoutId = R.layout.wepay_activity_authentication
    override val defaultTitle = "身份认证"
    override val reportsCancel = true

    override fun initView() {
        findViewById<View>(R.id.wepay_next).setOnClickListener {
            val name = text(R.id.wepay_name)
            val idCardNo = text(R.id.wepay_id_card)
            if (name.isEmpty()) {
                toast("请输入真实姓名")
            } else if (idCardNo.length != 15 && idCardNo.length != 18) {
                toast("请输入正确的身份证号")
            } else {
                request(api.authUser(RequestBean.AuthUser(Constants.token, name, idCardNo))) {
                    // isLiveDetect defaults to false, so a caller that omits it skips live
                    // detection.
                    if (intent.getBooleanExtra("isLiveDetect", false)) {
                        // Constants.biopsy 0 picks FaceActivity and any other value picks
                        // HtcjActivity, which runs the same check.
                        val clazz = if (Constants.biopsy == 0) FaceActivity::class.java else HtcjActivity::class.java
                        // All three business extras are forwarded, so the live-detection screen
                        // can call passHandle with the same values.
                        startActivity(Intent(this, clazz)
                                .putExtra("toolBarTitle", "活体认证")
                                .putExtra("businessCode", businessCode)
                                .putExtra("currentBusinessCode", currentBusinessCode)
                                .putExtra("isPassword", isPassword))
                    } else {
                        walletPay.passHandle(currentBusinessCode, isPassword, businessCode)
                    }
                    // Runs only after a successful reply, in both branches; a failed request
                    // leaves the form open for another try.
                    finish()
                }
            }
        }
    }
}
