/*
 * Lets a user change the payment password by entering the old password, the new one, and the new
 * one again. initView builds a numeric keypad inside number_pw_layout. Its keys call onKey, which
 * edits the text of pwd_input. When pwd_input reports a finished entry, the listener uses step to
 * decide whether the text is the old password, the new one or the confirmation. After a matching
 * confirmation, setPayPassword sends both passwords as MD5 strings with userCustId and closes the
 * screen on code 200. A mismatch, an error or any other code clears the new password and returns
 * to step 1.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dhh.rxlife2.bindToLifecycle
import com.pelvirex.base.utils.EncryptUtils
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.widget.PrivacyPwdTextView
import com.garnonex.chat.chat.widget.floatball.utils.DensityUtil
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity

import kotlinx.android.synthetic.main.activity_pay_password_setting.*

class ChangePayPasswordActivity : CommonBaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_pay_password_setting

    // Read from the "user_cust_id" extra in initData; being lateinit, any read before initData
    // assigns it throws.
    lateinit var userCustId: String

    companion object {
        @JvmStatic
        fun start(context: Context, userCustId: String) {
            // Supplies the "user_cust_id" extra that initData reads, so this is the way the screen
            // expects to be opened.
            context.startActivity(Intent(context, ChangePayPasswordActivity::class.java)
                    .apply { putExtra("user_cust_id", userCustId) })
        }
    }

    // Says what the next finished entry is: 1 the old password, 2 the new one, 3 the confirmation.
    // It only moves forward in the finish listener and drops back to 1 on a mismatch or a failed
    // request.
    var step = 1
    // Held from step 2 so step 3 can compare against it; cleared each time the flow restarts.
    var newPassword = ""
    var oldPassword = ""

    override fun initData() {
        userCustId = intent.getStringExtra("user_cust_id")
    }

    override fun initView() {
        val toolbar = getToolbar().showback()
        toolbar.setTitle("修改支付密码")
        findViewById<TextView>(R.id.text).text = "请输入原支付密码"
        // Builds four rows of three keys: rows 0 to 2 hold digits 1 to 9, and row 3 holds a blank
        // key, 0 and delete.
        for (i in 0..3) {
            val layout = LinearLayout(this)
            layout.orientation = LinearLayout.HORIZONTAL
            // Height 0 with weight 1 splits the keypad height equally among the four rows; each
            // row has a 5dp top margin and only the last adds a bottom one.
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
            params.topMargin = DensityUtil.dip2px(this, 5)
            if (i == 3)
                params.bottomMargin = DensityUtil.dip2px(this, 5)
            layout.layoutParams = params
            for (jj in 0..2) {
                val key = Button(this)
                // Width 0 with weight 1 splits each row into three equal keys; every key gets a
                // left margin and only the third also gets a right margin.
                val keyLp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                keyLp.leftMargin = DensityUtil.dip2px(this, 5)
                key.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                if (jj == 2) {
                    keyLp.rightMargin = DensityUtil.dip2px(this, 5)
                }
                key.setTextColor(Color.BLACK)
                key.textSize = 16f
                when (i) {
                    3 -> when (jj) {
                        //MARK: - 锁定
                        0 -> {
                            // The disabled, textless key fills the first slot so that 0 sits in
                            // the middle column.
                            key.isEnabled = false
                            key.isClickable = false
                            key.layoutParams = keyLp
                            layout.addView(key)
                        }
                        //MARK: - 0
                        1 -> {
                            key.text = "0"
                            key.onClick {
                                onKey(key.text.toString())
                            }
                            key.layoutParams = keyLp
                            layout.addView(key)
                        }
                        //MARK: -删除
                        2 -> {
                            // Delete is a RelativeLayout so its icon can be centered. Because the
                            // long press returns true, the tap handler does not also run after a
                            // long press. A long press clears all input, and a tap removes one
                            // character.
                            val deleteLayout = RelativeLayout(this)
                            deleteLayout.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                            deleteLayout.layoutParams = keyLp
                            deleteLayout.setOnLongClickListener {
                                onKey("delete_all")
                                true
                            }
                            deleteLayout.onClick {
                                onKey("delete")
                            }
                            val deleteButton = ImageView(this)
                            val deleteButtonLp = RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 12))

                            deleteButtonLp.addRule(RelativeLayout.CENTER_IN_PARENT)
                            deleteButton.layoutParams = deleteButtonLp
                            deleteButton.setBackgroundResource(R.drawable.privacy_keyboard_delete_btn)
                            deleteLayout.addView(deleteButton)
                            layout.addView(deleteLayout)
                        }
                    }
                    //MARK: - 1-9
                    else -> {
                        // Maps the grid position to a digit, for example i = 1, jj = 2 gives 1 * 3
                        // + 2 + 1 = 6, so rows 0 to 2 show 1 to 9.
                        key.text = keyDes(i * 3 + jj + 1)
                        key.onClick {
                            onKey(key.text.toString())
                        }
                        key.layoutParams = keyLp
                        layout.addView(key)
                    }
                }
            }
            findViewById<LinearLayout>(R.id.number_pw_layout).addView(layout)
        }

        pwd_input.setOnInputFinishListener(object : PrivacyPwdTextView.OnInputFinishListener {
            override fun onInputFinish(text: String) {

                when (step) {
                    1 -> {
                        oldPassword = text
                        pwd_input.clear()
                        findViewById<TextView>(R.id.text).text = "请输入新的支付密码"
                        step++
                    }
                    2 -> {
                        newPassword = text
                        pwd_input.clear()
                        findViewById<TextView>(R.id.text).text = "请再次输入新的支付密码"
                        step++
                    }
                    3 -> {
                        // A mismatch restarts from the old password rather than only asking for
                        // the confirmation again.
                        if (text != newPassword) {
                            showErrorToast("两次密码不一致，请重新输入")
                            newPassword = ""
                            pwd_input.clear()
                            findViewById<TextView>(R.id.text).text = "请输入原支付密码"
                            step = 1
                            return
                        }
                        setPayPassword()
                    }
                }
            }
        })

    }

    private fun setPayPassword() {

        // Both passwords are sent only as MD5 strings, and the action field names the server
        // operation.
        Api.getDefault()
                .identityEditPayPassword(createMap(
                        "action" to "editpaypassword",
                        "user_cust_id" to userCustId,
                        "password" to EncryptUtils.encryptMD5ToString(oldPassword),
                        "newpassword" to EncryptUtils.encryptMD5ToString(newPassword)))
                .compose(RxHelper.applySchedulers())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<SimpleRes>() {
                    // After BaseSubscriber's own error handling, the flow resets to step 1 so all
                    // three entries must be typed again.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        newPassword = ""
                        pwd_input.clear()
                        findViewById<TextView>(R.id.text).text = "请输入原支付密码"
                        step = 1
                    }

                    override fun _onNext(result: SimpleRes) {
                        // Any code other than 200 shows the server's message and restarts the flow
                        // the same way as an error.
                        if (result.code != 200) {
                            showErrorToast(result.message)
                            newPassword = ""
                            pwd_input.clear()
                            findViewById<TextView>(R.id.text).text = "请输入原支付密码"
                            step = 1
                            return
                        }
                        showShortToast("支付密码设置成功")

                        finish()
                    }
                })

    }


    // 按键值对应描述
    private fun keyDes(keycode: Int): String {
        // Codes 1 to 9 map to their own digit and 10 maps to "0"; any other code yields an empty
        // label.
        return when (keycode) {
            1, 2, 3, 4, 5, 6, 7, 8, 9 -> keycode.toString()
            10 -> "0"
            else -> ""
        }
    }

    /**
     * 各个按键处理
     * @param keyString 按键值
     */
    private fun onKey(keyString: String) {
        // "delete" and "delete_all" are the commands sent by the delete key; any other string is a
        // digit label.
        when (keyString) {
            "delete" -> {
                // Both deletes do nothing while the input is locked. The empty check stops
                // subSequence from being called with an end of -1.
                if (!pwd_input.isLocked() && pwd_input.text.isNotEmpty()) {
                    pwd_input.setText(pwd_input.text.subSequence(0, pwd_input.text.length - 1))
                }
            }
            "delete_all" -> {
                if (!pwd_input.isLocked()) {
                    pwd_input.setText("")
                }
            }
            else -> {
                // Appends the digit to the current text, so pressing 7 after "12" gives "127".
                pwd_input.setText(pwd_input.text.toString() + keyString)
            }
        }
    }
}
