/*
 * Takes the new password twice on the six-key pad, comparing the two entries before calling
 * setPassword. On success it resumes the waiting business, if there is one, and closes.
 */
package com.fenretix.sdk.wepay.ui.activity

import a.a.a.a.b.Constants

import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.bean.RequestBean

/**
 * 设置支付密码: the new six-digit password twice. Then the business in "businessCode" goes on;
 * without one (a change from the security settings) the screen just closes.
 */
class SetPwdActivity : WepayBaseActivity() {
    override val layoutId = R.layout.wepay_activity_set_pwd
    override val defaultTitle = "设置支付密码"
    /**
     * Counts as an evoke-flow screen only when a business waits. Opened from CheckPwdActivity for
     * a change, backing out reports nothing.
     */
    override val reportsCancel get() = businessCode.isNotEmpty()
    /**
     * Holds the first entry between the two passes; null means the next six keys are the first
     * entry.
     */
    private var first: String? = null

    override fun initView() {
        val hint = findViewById<TextView>(R.id.wepay_hint)
        bindPassword(findViewById(R.id.wepay_password), findViewById(R.id.wepay_keyboard)) { password ->
            when {
                first == null -> {
                    first = password
                    hint.text = "请再次输入支付密码"
                }
                // A mismatch drops both entries, so the user starts over with the first.
                first != password -> {
                    first = null
                    hint.text = "请设置6位支付密码"
                    toast("两次输入的密码不一致")
                }
                else -> request(api.setPassword(RequestBean.Password(Constants.token, password))) {
                    toast("支付密码设置成功")
                    // Uses the single-argument passHandle with the business this screen was opened
                    // for.
                    if (businessCode.isNotEmpty()) walletPay.passHandle(businessCode)
                    finish()
                }
            }
        }
    }
}
