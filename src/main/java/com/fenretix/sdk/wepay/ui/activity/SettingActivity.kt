/*
 * Offers two entry points from the security settings, neither tied to a payment.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.Intent
import android.view.View

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.bean.AuthType

/**
 * 安全设置: change the pay password (after checking the old one) or find it again.
 */
class SettingActivity : WepayBaseActivity() {
    override val layoutId = R.layout.wepay_activity_setting
    override val defaultTitle = "安全设置"

    override fun initView() {
        findViewById<View>(R.id.wepay_modify_password).setOnClickListener {
            // sourceType 0 makes CheckPwdActivity go on to SetPwdActivity with no business, so a
            // change ends by closing.
            startActivity(Intent(this, CheckPwdActivity::class.java).putExtra("sourceType", 0))
        }
        findViewById<View>(R.id.forget_password).setOnClickListener {
            // Passes ACCESS_SAFETY, which FindPasswordActivity receives but does not act on.
            startActivity(Intent(this, FindPasswordActivity::class.java).putExtra("businessCode", AuthType.ACCESS_SAFETY))
        }
    }
}
