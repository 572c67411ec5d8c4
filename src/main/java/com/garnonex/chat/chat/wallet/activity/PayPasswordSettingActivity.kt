/*
 * Runs a screen where the user types a payment password twice on an on-screen number pad and then
 * submits it. Keys built in initView call onKey, which edits the text of the PrivacyPwdTextView;
 * that view's input-finish callback drives the step field, saving the first entry in pasword and
 * comparing the second against it. On a match, setPayPassword sends the password through
 * EncryptUtils.encryptMD5ToString to one of two Api calls, chosen by whether smscode is the
 * sentinel "-1". Success closes the screen, while a refused code or an error resets to step 1. The
 * same sentinel also hides the toolbar back button and ignores back presses.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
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
import com.garnonex.chat.base.Respose
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wallet.bean.PayPasswordBean
import com.garnonex.chat.chat.widget.PrivacyPwdTextView
import com.garnonex.chat.chat.widget.floatball.utils.DensityUtil
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity

class PayPasswordSettingActivity : CommonBaseActivity() {

  companion object {
      /**
       * Puts both values into the Intent under the keys "user_cust_id" and "smscode", which
       * initData and initView read back.
       */
      @JvmStatic
      fun start(context:Context,userCustId:String,smscode:String){
          val intent = Intent(context,PayPasswordSettingActivity::class.java)
          intent.putExtra("user_cust_id",userCustId)
          intent.putExtra("smscode",smscode)
          context.startActivity(intent)
      }
  }
    override fun setLayoutId()= R.layout.activity_pay_password_setting

    /**
     * Entry phase: 1 means the first entry is expected, 2 means the confirming entry. Any mismatch
     * or failed request puts it back to 1.
     */
    var step = 1
    lateinit var userCustId:String
    /**
     * Holds the first entry between the two phases and is emptied whenever the flow restarts.
     */
    var pasword:String = ""
    /**
     * "-1" is the sentinel for "no smscode given". It selects the identityPayPassword request,
     * hides the back button and ignores back presses; any other value selects resetPayPassword.
     */
    var smscode="-1"
    override fun initData() {

        // setPayPassword sends userCustId in both requests, so this lateinit field must be set
        // before a password is submitted.
        userCustId = intent.getStringExtra("user_cust_id")
    }

    override fun initView() {
        toolbar.showback().setTitle("设置支付密码")
        // A missing extra falls back to the same "-1" sentinel that start would otherwise have
        // passed.
        smscode = intent.getStringExtra("smscode") ?: "-1"
        if(smscode=="-1"){
            toolbar.hideLeftButton()
        }
        // Builds four equal-weight rows of three equal-width keys, with 5dp gaps between keys and
        // an extra bottom margin on the last row.
        for (i in 0..3) {

            val layout = LinearLayout(this)
            layout.orientation = LinearLayout.HORIZONTAL
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f)
            params.topMargin = DensityUtil.dip2px(this, 5)
            if (i == 3) {
                params.bottomMargin = DensityUtil.dip2px(this, 5)
            }
            layout.layoutParams = params
            for (j in 0..2) {

                val btnKey = Button(this)
                val params2 = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                params2.leftMargin = DensityUtil.dip2px(this, 5)

                btnKey.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                if (j == 2) {
                    params2.rightMargin = DensityUtil.dip2px(this, 5)
                }
                btnKey.setTextColor(Color.BLACK)
                btnKey.textSize = 16f
                if (i != 3) {
                    // Rows 0 to 2 get digits 1 to 9 from the key index. For example, i = 2 and j =
                    // 1 gives 2*3+1+1 = 8.
                    btnKey.text = keyDes(i * 3 + j + 1)
                    btnKey.onClick {
                        onKey(btnKey.text.toString())
                    }
                    btnKey.layoutParams = params2
                    layout.addView(btnKey)
                } else {

                    when (j) {

                        // A blank, disabled key fills the bottom-left cell so that 0 stays in the
                        // middle column.
                        0 -> {
                            btnKey.isEnabled = false
                            btnKey.isClickable = false
                            btnKey.layoutParams = params2
                            layout.addView(btnKey)
                        }
                        1 -> {

                            btnKey.text = "0"
                            btnKey.onClick {
                                onKey(btnKey.text.toString())
                            }
                            btnKey.layoutParams = params2
                            layout.addView(btnKey)
                        }
                        2 -> {

                            // The delete key is a RelativeLayout so the icon can be centred. A tap
                            // sends "delete", and a long press sends "delete_all" and returns true
                            // so the tap is not also handled.
                            val btnKeyDel = RelativeLayout(this);
                            btnKeyDel.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                            btnKeyDel.layoutParams = params2
                            btnKeyDel.setOnLongClickListener{
                               onKey("delete_all")
                                true
                            }
                            btnKeyDel.onClick {
                                onKey("delete")
                            }
                            val deleteImg = ImageView(this)
                            val param = RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 12))
                            param.addRule(RelativeLayout.CENTER_IN_PARENT)
                            deleteImg.layoutParams = param
                            deleteImg.setBackgroundResource(R.drawable.privacy_keyboard_delete_btn)
                            btnKeyDel.addView(deleteImg)

                            layout.addView(btnKeyDel)
                        }
                    }
                }

            }
            findViewById<LinearLayout>(R.id.number_pw_layout).addView(layout)

        }
        // The callback receives the finished entry, and the step value decides whether it is
        // stored as the first entry or checked as the confirmation.
        findViewById<PrivacyPwdTextView>(R.id.pwd_input).setOnInputFinishListener { password ->

            when (step) {
                1 -> {
                    this.pasword = password
                    // The view is cleared here so the second entry starts empty.
                    findViewById<PrivacyPwdTextView>(R.id.pwd_input).clear()
                    findViewById<TextView>(R.id.text).text = "请再次输入密码"
                    step += 1
                }
                2 -> {
                    if (password != pasword) {
                        showErrorToast("两次密码不一致，请重新输入")
                        this.pasword = ""
                        findViewById<PrivacyPwdTextView>(R.id.pwd_input).clear()
                        findViewById<TextView>(R.id.text).text = "请输入密码"
                        step=1
                        return@setOnInputFinishListener
                    }
                    // Step is left at 2 here, and only the request callbacks below move it back to
                    // 1.
                    setPayPassword()

                }
                else -> {}
            }
        }

    }

    private fun setPayPassword(){
        // The branch follows the smscode sentinel. Only the reset request also sends smscode and
        // the cached user's phone.
        if(smscode!="-1"){
            Api.getDefault().resetPayPassword(
                    createMap("action" to "resetpaypassword",
                            "user_cust_id" to userCustId,
                            "password" to EncryptUtils.encryptMD5ToString(pasword),
                            "phone" to UserCache.getUser().phone,
                            "smscode" to smscode.toString())
            ).compose(RxHelper.applySchedulers())
                    .bindToLifecycle(this)
                    .subscribe(object : BaseSubscriber<SimpleRes>(){
                        // A code other than 200 counts as a refusal. It shows the server message
                        // and restarts the two-entry flow, the same way onError does.
                        override fun _onNext(result: SimpleRes) {
                            if(result.code!=200){
                                showErrorToast(result.message)
                                this@PayPasswordSettingActivity.pasword = ""
                                findViewById<PrivacyPwdTextView>(R.id.pwd_input).clear()
                                findViewById<TextView>(R.id.text).text = "请输入支付密码"
                                step=1
                                return
                            }
                            showShortToast("支付密码设置成功")
                            finish()
                        }

                        // Calls the base handler first, then applies the same restart so that the
                        // user can enter the password again.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            this@PayPasswordSettingActivity.pasword = ""
                            findViewById<PrivacyPwdTextView>(R.id.pwd_input).clear()
                            findViewById<TextView>(R.id.text).text = "请输入支付密码"
                            step=1
                        }
                    })
        }else {
            // With no smscode, only the action, userCustId and the passed-through password are
            // sent.
            Api.getDefault().identityPayPassword(createMap("action" to "paypassword",
                    "user_cust_id" to userCustId,
                    "password" to EncryptUtils.encryptMD5ToString(pasword)))
                    .compose(RxHelper.applySchedulers())
                    .bindToLifecycle(this)
                    .subscribe(object : BaseSubscriber<Respose<PayPasswordBean>>(){
                        // Uses the same 200 check and reset as the reset branch, but the prompt
                        // text shown after reset differs.
                        override fun _onNext(result: Respose<PayPasswordBean>) {
                            if(result.code!=200){
                                showErrorToast(result.message)
                                this@PayPasswordSettingActivity.pasword = ""
                                findViewById<PrivacyPwdTextView>(R.id.pwd_input).clear()
                                findViewById<TextView>(R.id.text).text = "请输入密码"
                                step=1
                                return
                            }
                            showShortToast("支付密码设置成功")
                            finish()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            this@PayPasswordSettingActivity.pasword = ""
                            findViewById<PrivacyPwdTextView>(R.id.pwd_input).clear()
                            findViewById<TextView>(R.id.text).text = "请输入密码"
                            step=1
                        }
                    })
        }
    }

    /**
     * Back only works when a real smscode was given. With the "-1" sentinel the press is ignored.
     */
    override fun onBackPressed() {
        if(smscode!="-1"){
            super.onBackPressed()
        }
    }

    /**
     * Maps 1 to 9 to their digit and 10 to "0", and returns "" for anything else. initView only
     * passes 1 to 9.
     */
    private fun keyDes(keycode: Int): String {
        var des = ""
        when (keycode) {
            10 -> des = "0"
        }
        if (1 <= keycode && 9 >= keycode) {
            des = keycode.toString() + ""
        }
        return des
    }

    /**
     * 输入
     */
    private fun onKey(keyString: String) {
        // Handles the two delete commands and then returns; any other string is treated as a digit
        // and appended at the end.
        when(keyString){
            "delete"->{
                //删除
                if(!findViewById<PrivacyPwdTextView>(R.id.pwd_input).isLocked){
                    // Drops the last character by taking the subsequence up to length-1. The
                    // isNotEmpty check prevents an invalid range when the text is empty.
                    if(findViewById<PrivacyPwdTextView>(R.id.pwd_input).text.isNotEmpty()){
                      findViewById<PrivacyPwdTextView>(R.id.pwd_input).text =
                         findViewById<PrivacyPwdTextView>(R.id.pwd_input).text.subSequence(0,findViewById<PrivacyPwdTextView>(R.id.pwd_input).text.length-1)
                    }
                }
                return
            }
            "delete_all"->{
                //清空
                if(!findViewById<PrivacyPwdTextView>(R.id.pwd_input).isLocked){
                    // Clears everything, but only while the view is not locked.
                    findViewById<PrivacyPwdTextView>(R.id.pwd_input).text = ""
                }
                return
            }

        }
        // Appending does not check isLocked, unlike the two delete paths above.
        findViewById<PrivacyPwdTextView>(R.id.pwd_input).text = findViewById<PrivacyPwdTextView>(R.id.pwd_input).text.toString()+keyString
    }
}
