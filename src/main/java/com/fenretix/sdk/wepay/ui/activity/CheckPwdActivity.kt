/*
 * Verifies the pay password with checkPassword; the password is entered on the six-key pad. On
 * success the screen moves to the next step, sets RESULT_OK for a caller that started it for a
 * result, and closes. A wrong password shows the server's cause and leaves the screen open.
 */
package com.fenretix.sdk.wepay.ui.activity

import a.a.a.a.b.Constants

import android.app.Activity
import android.content.Intent
import android.view.View

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.bean.RequestBean

/**
 * 验证支付密码 before a sensitive step: sourceType 1 goes on to binding a card (for the business in
 * "businessCode"), otherwise to setting a new password.
 */
class CheckPwdActivity : WepayBaseActivity() {
    override val layoutId = R.layout.wepay_activity_check_pwd
    override val defaultTitle = "验证支付密码"

    override fun initView() {
        findViewById<View>(R.id.forget_password).setOnClickListener {
            // Passes the current businessCode along to password recovery.
            startActivity(Intent(this, FindPasswordActivity::class.java).putExtra("businessCode", businessCode))
        }
        bindPassword(findViewById(R.id.wepay_password), findViewById(R.id.wepay_keyboard)) { password ->
            request(api.checkPassword(RequestBean.Password(Constants.token, password))) {
                // Any sourceType other than 1, including a missing one (default 0), leads to
                // SetPwdActivity.
                val next = if (intent.getIntExtra("sourceType", 0) == 1) BankCardActivity::class.java else SetPwdActivity::class.java
                // SetPwdActivity gets an empty businessCode, so after setting the password it only
                // closes and does not resume a business.
                startActivity(Intent(this, next).putExtra("businessCode", if (next == BankCardActivity::class.java) businessCode else ""))
                // Set before finish so a caller that used startActivityForResult, such as the
                // transfer bind listener with code 100, sees RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
