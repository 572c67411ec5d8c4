/*
 * Builds a screen for entering a privacy space with a password. A bottom sheet switches between an
 * 8-character letter-and-digit keyboard and a 6- or 4-digit numeric pad, both drawn in code and
 * feeding characters through onKey into privacy_pwd_input. When the input view reports a finished
 * entry, the string is MD5-hashed and sent with action "check". A server error other than codes
 * 303 and 200 flips type to false and asks for the password again, and a matching second entry is
 * sent with action "new". Either successful response goes to joinPrivcy, which reconnects the IM
 * client with the returned token, rewrites the cached user and opens MainActivity.
 */
package com.garnonex.chat.chat.privacy.activity

import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.garnonex.chat.AppContext
import com.garnonex.chat.App
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity
import com.garnonex.chat.chat.main.ui.activity.MainActivity
import com.garnonex.chat.chat.privacy.bean.PrivacyBean
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.SPUtil
import com.garnonex.chat.chat.utils.UserManager
import com.garnonex.chat.chat.widget.PrivacyPwdTextView
import com.garnonex.chat.chat.widget.floatball.utils.DensityUtil
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.LiveDataBus

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient

import com.dhh.rxlife2.bindToLifecycle
import com.hss01248.dialog.interfaces.MyItemDialogListener
import com.pelvirex.base.app.BaseApp
import com.pelvirex.base.rx.ServerException
import com.pelvirex.base.utils.EncryptUtils
import com.pelvirex.base.utils.NetWorkUtils
import com.pelvirex.base.utils.ToastUitl

import java.net.ConnectException
import java.net.SocketTimeoutException

import kotlinx.android.synthetic.main.activity_privacy_create.*

import org.jetbrains.anko.startActivity

/**
 * privacy_pwd_input.isLocked is shared by key handling, the network callbacks and the IM connect
 * callback: it is set when an entry completes and cleared on each failure path so the user can
 * edit again.
 */
class PrivacyCreateActivity: CommonBaseActivity() {

    //输入次数
    var type:Boolean = true

    /**
     * Holds the plain, unhashed first entry once type becomes false; the second entry must equal
     * it exactly before action "new" is sent. It stays empty until the check request fails with a
     * server error code other than 303 and 200.
     */
    var checkNumber:String = ""

    companion object {
        @JvmStatic
        fun start(context: Context){
            // Anko's startActivity builds the intent from the reified class, so callers pass only
            // a Context.
            context.startActivity<PrivacyCreateActivity>()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_privacy_create
    }

    override fun initData() {
    }

    override fun initView() {
        toolbar.showback().setTitle("设置密码")

        // The dialog reports the tapped position, which the when below maps as 0 = 8 characters, 1
        // = 6 digits, 2 = 4 digits.
        val peyNumberList = arrayListOf<String>()
        peyNumberList.add("8位字母数字密码")
        peyNumberList.add("6位数字密码")
        peyNumberList.add("4位数字密码")

        pw_type_switch.onClick {
            DialogUtils.showBottomSheet(peyNumberList, "取消", object : MyItemDialogListener() {
                override fun onItemClick(charSequence: CharSequence, i: Int) {
                    when (i){
                        0 ->{
                            // Clearing before PWD_LENGTH changes keeps text typed for the previous
                            // length, e.g. five characters toward 8, out of a 4-character entry.
                            privacy_pwd_input.clear()
                            privacy_pwd_input.PWD_LENGTH = 8
                            // Only one keyboard is visible at a time; the 8-character mode shows
                            // the letter keyboard and hides the numeric pad.
                            privacy_number_pw_layout.visibility = View.GONE
                            privacy_pw_layout.visibility = View.VISIBLE

                        }
                        1 ->{
                            privacy_pwd_input.clear()
                            privacy_pwd_input.PWD_LENGTH = 6
                            privacy_number_pw_layout.visibility = View.VISIBLE
                            privacy_pw_layout.visibility = View.GONE
                        }
                        2 ->{
                            privacy_pwd_input.clear()
                            privacy_pwd_input.PWD_LENGTH = 4
                            privacy_number_pw_layout.visibility = View.VISIBLE
                            privacy_pw_layout.visibility = View.GONE
                        }
                    }
                }
            })

        }

        // Used for every view and dp conversion in both keyboard builders below.
        val context: Context = this

        /**
         * 数字键盘
         */
        for (i in 0..3){
            // The numeric pad has four rows of equal weight, each with three equal-weight keys;
            // every row gets a top margin and only the last also gets a bottom margin, so the gaps
            // stay even.
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.HORIZONTAL // 子View横向排列
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
            layoutParams.topMargin = DensityUtil.dip2px(context, 5)
            if(i == 3){
                layoutParams.bottomMargin = DensityUtil.dip2px(context, 5)
            }
            linearLayout.layoutParams = layoutParams

            for (j in 0..2) {
                val btn_key = Button(context)
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                params.leftMargin = DensityUtil.dip2px(context, 5)
                btn_key.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                if(j == 2){
                    params.rightMargin = DensityUtil.dip2px(context, 5)
                }
                    btn_key.setTextColor(Color.BLACK)
                    btn_key.textSize = 16f
                if(i != 3){
                    // 1 2 3 ... 9 排序
                    val number = i * 3 + j + 1
                    // number = i*3 + j + 1 runs 1..9 across the first three rows; e.g. row 2,
                    // column 1 gives 8, and keyDes returns it as the label "8".
                    btn_key.text = keyDes(number).toString()
                    // Each key passes its own label to onKey, so the label text is exactly the
                    // character appended.
                    btn_key.onClick {
                        onKey(btn_key.text.toString())
                    }
                    btn_key.layoutParams = params
                    linearLayout.addView(btn_key)
                }else{
                    // The last row holds a disabled blank key that keeps the columns aligned, 0 in
                    // the middle, and a delete area on the right.
                    when(j){
                        0 ->{
                            btn_key.isEnabled = false
                            btn_key.isClickable = false
                            btn_key.layoutParams = params
                            linearLayout.addView(btn_key)
                        }
                        1 ->{
                            btn_key.text = "0"
                            btn_key.onClick {
                                onKey(btn_key.text.toString())
                            }
                            btn_key.layoutParams = params
                            linearLayout.addView(btn_key)
                        }
                        2 ->{
                            // This is a RelativeLayout rather than a Button so the delete icon can
                            // be centered inside it.
                            val delete_all = RelativeLayout(context)
                            delete_all.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                            delete_all.layoutParams = params
                            // A long press clears the whole entry and returns true to consume the
                            // event, so releasing does not also trigger the single delete.
                            delete_all.setOnLongClickListener {
                                onKey("delete_all")
                                true
                            }
                            delete_all.onClick {
                                onKey("delete")
                            }

                            val image = ImageView(context)
                            val image_params = RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 12))
                            image_params.addRule(RelativeLayout.CENTER_IN_PARENT)
                            image.layoutParams = image_params
                            image.setBackgroundResource(R.drawable.privacy_keyboard_delete_btn)

                            delete_all.addView(image)
                            linearLayout.addView(delete_all)
                        }
                    }
                }
            }
            privacy_number_pw_layout.addView(linearLayout)
        }


        /**
         * 字母数字键盘
         */
        val manager = getSystemService("window") as WindowManager
        // Screen width in pixels is needed because the wide keys on the letter keyboard's last row
        // use a fixed width instead of weight.
        val metrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels

        // This is the width of one key in a 10-key row with 11 gaps of 5dp. Example: width 1080
        // and dip2px(context, 5) returning 15 give (1080 - 165) / 10 = 91, rounded down by integer
        // division.
        var exact_width = (width - (DensityUtil.dip2px(context, 5) * 11)) / 10

        for (i in 0..3){
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.HORIZONTAL // 子View横向排列
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
            layoutParams.topMargin = DensityUtil.dip2px(context, 5)
            if(i == 3){
                layoutParams.bottomMargin = DensityUtil.dip2px(context, 5)
            }
            linearLayout.layoutParams = layoutParams

            // The rows follow a QWERTY layout: row 0 holds digits, row 1 q to p, row 2 a to l, and
            // row 3 z to m between a spacer and the delete area.
            when(i){
                0,1 ->{
                    for (j in 0..9) {
                        val btn_key = Button(context)
                        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                        params.leftMargin = DensityUtil.dip2px(context, 5)
                        btn_key.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                        if(j == 9){
                            params.rightMargin = DensityUtil.dip2px(context, 5)
                        }
                        btn_key.setTextColor(Color.BLACK)
                        btn_key.textSize = 16f
                        // i*10 + j + 1 gives 1..10 on row 0, where 10 maps to "0", and 11..20 on
                        // row 1, which map to q..p.
                        val number = i * 10 + j + 1
                        btn_key.text = keyDes(number).toString()
                        btn_key.onClick {
                            onKey(btn_key.text.toString())
                        }
                        btn_key.layoutParams = params
                        linearLayout.addView(btn_key)
                    }
                }
                2 ->{
                    /**
                     * asdfghjkl
                     */
                    for (j in 0..8) {
                        val btn_key = Button(context)
                        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                        btn_key.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                        // The nine-key row gets 20dp outer margins instead of 5dp, which insets it
                        // from the ten-key rows above.
                        if(j == 0){
                            params.leftMargin = DensityUtil.dip2px(context, 20)
                        }else{
                            params.leftMargin = DensityUtil.dip2px(context, 5)
                        }
                        if(j == 8){
                            params.rightMargin = DensityUtil.dip2px(context, 20)
                        }
                        btn_key.setTextColor(Color.BLACK)
                        btn_key.textSize = 16f
                        // Row 2 gives 21..29, which map to a..l; 30 is never produced here, and
                        // keyDes has no entry for it.
                        val number = i * 10 + j + 1
                        btn_key.text = keyDes(number).toString()
                        btn_key.onClick {
                            onKey(btn_key.text.toString())
                        }
                        btn_key.layoutParams = params
                        linearLayout.addView(btn_key)
                    }

                }
                3 ->{
                    // The spacer and the delete area each take exact_width plus 15dp, wider than a
                    // letter key, while the seven letters share the remaining space by weight.
                    val layoutParams = LinearLayout.LayoutParams(exact_width + DensityUtil.dip2px(context, 15), LinearLayout.LayoutParams.MATCH_PARENT)
                    layoutParams.leftMargin = DensityUtil.dip2px(context, 5)
                    /**
                     * 占位
                     */
                    val _btn_key = Button(context)
                    _btn_key.layoutParams = layoutParams
                    _btn_key.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                    _btn_key.isEnabled = false
                    _btn_key.isClickable = false
                    linearLayout.addView(_btn_key)

                    /**
                     * zxcvbnm
                     */
                    for (j in 0..6) {
                        val btn_key = Button(context)
                        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                        btn_key.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                            params.leftMargin = DensityUtil.dip2px(context, 5)
                        btn_key.setTextColor(Color.BLACK)
                        btn_key.textSize = 16f
                        // Row 3 gives 31..37, which map to z..m.
                        val number = i * 10 + j + 1
                        btn_key.text = keyDes(number).toString()
                        btn_key.onClick {
                            onKey(btn_key.text.toString())
                        }
                        btn_key.layoutParams = params
                        linearLayout.addView(btn_key)
                    }
                    val delete_all = RelativeLayout(context)
                    delete_all.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                    val layoutParams2 = RelativeLayout.LayoutParams(exact_width + DensityUtil.dip2px(context, 15), LinearLayout.LayoutParams.MATCH_PARENT)
                    layoutParams2.leftMargin = DensityUtil.dip2px(context, 5)
                    layoutParams2.rightMargin = DensityUtil.dip2px(context, 5)
                    delete_all.layoutParams = layoutParams2
                    // This key behaves like the numeric pad's delete: a long press clears
                    // everything and a tap removes one character.
                    delete_all.setOnLongClickListener {
                        onKey("delete_all")
                        true
                    }
                    delete_all.onClick {
                        onKey("delete")
                    }

                    val image = ImageView(context)
                    val params2 = RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 12))
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT)
                    image.layoutParams = params2
                    image.setBackgroundResource(R.drawable.privacy_keyboard_delete_btn)

                    delete_all.addView(image)
                    linearLayout.addView(delete_all)
                }
            }
            // Both keyboards are fully built whatever the current mode; the bottom sheet only
            // switches their visibility.
            privacy_pw_layout.addView(linearLayout)
        }

        // The input view calls this with the full entered string s, and all server work starts
        // here.
        privacy_pwd_input.setOnInputFinishListener(object: PrivacyPwdTextView.OnInputFinishListener{
            override fun onInputFinish(s: String) {
                // Locking makes onKey ignore delete and delete_all while a request or the
                // second-entry check is pending.
                privacy_pwd_input.isLocked = true
                // Only the MD5 hex string goes into the request; the raw s is still used locally
                // for the second-entry comparison.
                val new_pwd = EncryptUtils.encryptMD5ToString(s)
                // When type is true this is the first entry, which is tried against an existing
                // space.
                if (type){
                    //第一次校验密码
                    Api.getDefault().privacy(createMap("action" to "check", "password" to new_pwd))
                            .compose(RxHelper.handleResults())
                            .bindToLifecycle(this@PrivacyCreateActivity)
                            .subscribe(object :BaseSubscriber<PrivacyBean>(){
                                // A successful check means the space already exists, so it is
                                // entered directly.
                                override fun _onNext(result: PrivacyBean?) {
                                    //直接进入独立空间
                                    joinPrivcy(result)
                                }

                                // This overrides the base error handling without calling super, so
                                // only the branches below run, after the input is unlocked.
                                override fun onError(e: Throwable) {
                                    dispose()
                                    hideDialog()
                                    privacy_pwd_input.isLocked = false
                                    // The branches are tested in order, so a lost connection wins
                                    // over the exception type; a timeout while offline shows the
                                    // no-network message.
                                    when {
                                        !NetWorkUtils.isNetConnected(BaseApp.getAppContext()) -> {
                                            ToastUitl.showLong(BaseApp.getAppContext().getString(R.string.im_no_net))
                                        }
                                        e is SocketTimeoutException -> {
                                            ToastUitl.showLong("服务器开小差，请稍后再试")
                                        }
                                        // A NullPointerException shows nothing; the input was
                                        // already unlocked above.
                                        e is NullPointerException -> {
                                        }
                                        e is ConnectException -> {
                                            ToastUitl.showLong("服务器开小差，请稍后再试")
                                        }
                                        e is ServerException -> {
                                            when (e.code) {
                                                // Code 303 ends the session: it sets isReconnection
                                                // to false, logs out of the IM client, clears cached
                                                // user data and opens the login screen.
                                                303 -> {
                                                    AppContext.getInstance().isReconnection(false)
                                                    RongIM.getInstance().logout()
                                                    UserCache.clearCacheData()
                                                    UserManager.getInstance().clearUserData()
                                                    LoginMovieActivity.start(App.getAppContext())
                                                }
                                                200 -> {
                                                }
                                                else ->{//没有小号设置独立空间
                                                    // Any other server code starts a new password: this
                                                    // entry becomes the first of two matching entries.
                                                    privacy_pwd_input.clear()
                                                    type = false
                                                    text.text = "输入新密码"
                                                    // The raw entry is stored rather than new_pwd, so
                                                    // the comparison below is on plain text.
                                                    checkNumber = s
                                                }
                                            }
                                        }
                                        else -> {
                                            ToastUitl.showLong(e.message)
                                        }
                                    }
                                }

                            })
                }else{
                    //第二次校验密码
                    if(checkNumber != s){
                        // On a mismatch, checkNumber and type are kept and the typed text stays;
                        // the input is only unlocked so the second entry can be edited and
                        // retried.
                        showErrorToast("两次密码输入不一致，请检查后重新输入新密码")
                        privacy_pwd_input.isLocked = false
                        return
                    }

                    // This runs only when both entries match, and action "new" sends the hashed
                    // password.
                    Api.getDefault().privacy(createMap("action" to "new", "password" to new_pwd ))
                            .compose(RxHelper.handleResults())
                            .bindToLifecycle(this@PrivacyCreateActivity)
                            .subscribe(object :BaseSubscriber<PrivacyBean>(){
                                override fun _onNext(result: PrivacyBean?) {
                                    joinPrivcy(result)
                                }

                                // Here the base handler runs first, then the input is unlocked for
                                // another try.
                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    privacy_pwd_input.isLocked = false
                                }
                            })
                }
            }

        })
    }

    /**
     * Both the check path and the new path end here; if result is null, the ?. calls pass null for
     * the token and every copied field.
     */
    private fun joinPrivcy(result: PrivacyBean?) {
        // isReconnection is set false before logout and set back to true only in onSuccess.
        AppContext.getInstance().isReconnection(false)
        RongIM.getInstance().logout()
        RongIM.connect(result?.token, object: RongIMClient.ConnectCallback() {
            // When the token is rejected, the input is cleared and unlocked, while type and
            // checkNumber keep their values.
            override fun onTokenIncorrect() {
                showErrorToast("创建小号失败，请重新输入密码")
                privacy_pwd_input.clear()
                privacy_pwd_input.isLocked = false
            }

            override fun onSuccess(p0: String?) {
                AppContext.getInstance().isReconnection(true)
                // The congratulation toast appears only on the new-space path, because type stays
                // true when an existing space is entered.
                if (!type){
                    showErrorToast("恭喜你，成功开启独立空间")
                }
                // The cached user is fetched, its identity fields are overwritten from result, and
                // it is stored again with saveCache.
                val user = UserCache.getUser()
                SPUtil.saveUser(user)
                user.nickname = result?.nickname
                user.faceurl = result?.faceurl
                user.userid = result?.userid
                user.account = result?.account
                user.sessionid = result?.sessionid
                user.token = result?.token
                // Marks the cached user as being in the privacy space.
                user.isPrivacy = true
                UserCache.setAppConfig(result)
                UserCache.saveCache(user)
                MainActivity.start(this@PrivacyCreateActivity)
                // Posts true on the RES_LISTER key of LiveDataBus after MainActivity is started.
                LiveDataBus.get().with("RES_LISTER").postValue(true)
            }

            // Recovery matches onTokenIncorrect, with the IM error message appended to the toast.
            override fun onError(p0: RongIMClient.ErrorCode?) {
                showErrorToast("创建小号失败:" + "请退出重新操作" +p0?.message)
                privacy_pwd_input.clear()
                privacy_pwd_input.isLocked = false
            }

        })
    }


    /** 得到指定key码的显示的文字  */
    private fun keyDes(keycode: Int): String {
        // Codes 1..9 give their own digit, 10 gives 0, 11..20 give q..p, 21..29 give a..l, and
        // 31..37 give z..m.
        var key = ""
        if (1 <= keycode && 9 >= keycode) {
            key = "$keycode"
        } else {
            when (keycode) {
                10 -> key = "0"
                11 -> key = "q"
                12 -> key = "w"
                13 -> key = "e"
                14 -> key = "r"
                15 -> key = "t"
                16 -> key = "y"
                17 -> key = "u"
                18 -> key = "i"
                19 -> key = "o"
                20 -> key = "p"
                21 -> key = "a"
                22 -> key = "s"
                23 -> key = "d"
                24 -> key = "f"
                25 -> key = "g"
                26 -> key = "h"
                27 -> key = "j"
                28 -> key = "k"
                29 -> key = "l"
                31 -> key = "z"
                32 -> key = "x"
                33 -> key = "c"
                34 -> key = "v"
                35 -> key = "b"
                36 -> key = "n"
                37 -> key = "m"
            }
        }
        // Any other code, such as 0 or 30, leaves key empty and so gives a blank label.
        return key
    }

    /**
     * Every key ends up here: the tokens delete_all and delete edit the text, and any other string
     * is appended.
     */
    private fun onKey(keyString: String){
        // Clearing happens only while the input is unlocked, so text awaiting a server reply is
        // kept.
        if (keyString.equals("delete_all")) {//全部清除
            if(!privacy_pwd_input.isLocked){
                privacy_pwd_input.text = ""
            }
        } else if (keyString.equals("delete")) {//删除
            if(!privacy_pwd_input.isLocked){
                // The length check skips an empty entry; otherwise the last character is cut, e.g.
                // "ab3" becomes "ab".
                if(privacy_pwd_input.text.length >0) {
                    privacy_pwd_input.text = privacy_pwd_input.text.subSequence(0, privacy_pwd_input.text.length - 1)
                }
            }

        } else {//拼接
            // The text is rebuilt with the key label on the end, e.g. "12" plus "3" gives "123".
            privacy_pwd_input.text = "${privacy_pwd_input.text}$keyString"
        }
    }
}
