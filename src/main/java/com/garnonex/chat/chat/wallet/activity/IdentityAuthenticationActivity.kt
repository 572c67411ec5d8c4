/*
 * Collects a real name, mobile number, ID card number and protocol consent, checks them on the
 * device, then sends them to the identity authentication API and closes the screen on success.
 * initData reads the GetPacketInfoBean that start puts in the intent under GETINFO. initView sets
 * up the protocol link and the submit checks. authentication reads the same input views again when
 * it builds the request, so the request carries whatever the fields hold when the button is
 * tapped, plus the cached user's phone and nickname.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.graphics.Color
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.dhh.rxlife2.bindToLifecycle
import com.pelvirex.base.utils.FormatUtil
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity
import com.garnonex.chat.chat.utils.Constant
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wallet.bean.GetPacketInfoBean
import com.garnonex.chat.chat.widget.LoginFontEditView
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.SpannableStringUtils
import org.jetbrains.anko.startActivity

class IdentityAuthenticationActivity : CommonBaseActivity() {

    companion object {
        @JvmStatic
        fun start(content: Context, bean: GetPacketInfoBean) = content.startActivity<IdentityAuthenticationActivity>(GETINFO to bean)
        const val GETINFO = "getinfo"
    }

    override fun setLayoutId(): Int = R.layout.activity_identity_authentication


    override fun initView() {
        toolbar.showback().setTitle("实名认证")
        // The agreement title is appended after the string resource text and colored red, and the
        // whole TextView opens the help web page.
        val spannable = SpannableStringUtils.getBuilder(resources.getText(R.string.cloud_user_protocol))
            .append("《用户服务协议》").setForegroundColor(Color.RED).create()
        findViewById<TextView>(R.id.id_user_protocol).text = spannable

        findViewById<TextView>(R.id.id_user_protocol).onClick {
            WebDetailActivity.start(this, Constant.HF_PROTO, null, "帮助")
        }

        // The checks run in a fixed order: name, phone, consent, then ID length. The first one
        // that fails shows its toast and returns, so each tap shows at most one error.
        findViewById<Button>(R.id.next_btn).onClick {
            if (findViewById<LoginFontEditView>(R.id.im_name_et).text!!.isEmpty()) {
                showErrorToast("请输入真实姓名")
                return@onClick
            }
            if (!FormatUtil.isMobileNO(findViewById<LoginFontEditView>(R.id.phone_input_et).text.toString())) {
                showErrorToast("请输入正确的手机号")
                return@onClick
            }
            if (!findViewById<CheckBox>(R.id.id_select_protocol).isChecked) {
                showErrorToast("请先阅读用户协议")
                return@onClick
            }



            // Only the length is tested here: 15 or 18 characters pass, while 17 characters, for
            // example, show the error toast.
            val idLen = findViewById<LoginFontEditView>(R.id.id_card_input_et).text!!.length
            if (idLen != 15 && idLen != 18 ) {
                showErrorToast("身份证号异常，请检查后重新输入")
                return@onClick
            }

            authentication()
        }
    }

    lateinit var bean: GetPacketInfoBean
    override fun initData() {
        // bean is lateinit and is assigned only here, so reading it before initData has run
        // throws.
        bean = intent.getSerializableExtra(GETINFO) as GetPacketInfoBean
    }

    /**
     * The province and area values are sent as fixed strings. phone and nick_name come from
     * UserCache rather than from the form.
     */
    fun authentication() {
        Api.getDefault()
            .identityAuthentication(
                createMap(
                    "action" to "personalopen",
                    "user_name" to findViewById<LoginFontEditView>(R.id.im_name_et).text.toString(),
                    "cust_prov" to "0051",
                    "cust_area" to "5114",
                    "user_mobile" to findViewById<LoginFontEditView>(R.id.phone_input_et).text.toString(),
                    "phone" to UserCache.getUser().phone,
                    "nick_name" to UserCache.getUser().nickname,
                    "cert_id" to findViewById<LoginFontEditView>(R.id.id_card_input_et).text.toString()
                )
            )
            .compose(RxHelper.applySchedulers())
            .bindToLifecycle(this)
            .subscribe(object : BaseSubscriber<SimpleRes>() {
                // The screen closes only on success. Any other outcome is handled by
                // BaseSubscriber, and the form stays filled so the user can try again.
                override fun _onNext(result: SimpleRes) {
                    finish()
                }

            })

    }
}
