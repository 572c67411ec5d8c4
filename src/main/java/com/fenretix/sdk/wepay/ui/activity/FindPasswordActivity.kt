/*
 * Resets the pay password. Completing the six-key entry triggers both the name and ID check and
 * the findPassword request.
 */
package com.fenretix.sdk.wepay.ui.activity

import a.a.a.a.b.Constants

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.bean.RequestBean

/**
 * 找回支付密码: the wallet owner's name and ID card number, then a new six-digit password.
 */
class FindPasswordActivity : WepayBaseActivity() {
    override val layoutId = R.layout.wepay_activity_find_password
    override val defaultTitle = "找回支付密码"

    override fun initView() {
        bindPassword(findViewById(R.id.wepay_password), findViewById(R.id.wepay_keyboard)) { password ->
            val name = text(R.id.wepay_name)
            val idCardNo = text(R.id.wepay_id_card)
            // The check runs only once six keys are typed. If the name or ID is missing, the typed
            // password has already been cleared and must be entered again.
            if (name.isEmpty() || idCardNo.isEmpty()) {
                toast("请输入姓名和身份证号")
            } else {
                request(api.findPassword(RequestBean.FindPassword(Constants.token, name, idCardNo, password))) {
                    // businessCode is not used; the screen just closes back to whichever screen
                    // opened it.
                    toast("支付密码已重置")
                    finish()
                }
            }
        }
    }
}
