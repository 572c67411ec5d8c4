/*
 * Shows a custom numeric keypad and a payment-source picker, then checks a payment password with
 * the server and reports success to a caller-supplied callback. start() puts the callback and the
 * cash flag in companion statics before launching, and passes the amount as the "money" extra.
 * initData() zips the packet-info and card-list requests to pick the default pay item and fill the
 * bottom-sheet rows. initView() builds the keypad and sends the MD5 of the finished input to the
 * server. The activity finishes after any server reply or error, and onDestroy() clears the static
 * callback.
 */
package com.garnonex.chat.chat.wallet.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dhh.rxlife2.bindToLifecycle
import com.hss01248.dialog.bottomsheet.BottomSheetBean
import com.hss01248.dialog.interfaces.MyItemDialogListener
import com.pelvirex.base.utils.EncryptUtils
import com.pelvirex.base.utils.L
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.TimeCountUtil
import com.garnonex.chat.chat.wallet.bean.CardItemBean
import com.garnonex.chat.chat.wallet.bean.GetPacketInfoBean
import com.garnonex.chat.chat.widget.PrivacyPwdTextView
import com.garnonex.chat.chat.widget.floatball.utils.DensityUtil
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.toColor
import com.garnonex.chat.kotlion.toDrawable
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.ktbase.CommonBaseActivity
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.io.Serializable
import kotlinx.android.synthetic.main.window_check_paypassword.*

class SendRPCheckPayPasswordActivity : CommonBaseActivity() {

    // Cards from the latest querybankinfo reply, in the same order as datas rows 1..n, so a sheet
    // position p maps to banlist[p - 1].
    var banlist: MutableList<CardItemBean> = arrayListOf()
    // Bottom-sheet rows: index 0 is balance, then one row per card, then "add card" last. With 2
    // cards the size is 4 and "add card" sits at position 3, which equals banlist.size + 1.
    var datas: MutableList<BottomSheetBean> = arrayListOf()

    // Set inside the zip function; the balance row of the pay-type sheet reads its balance, so it
    // must be assigned before that sheet is used.
    private lateinit var packinfo: GetPacketInfoBean

    // Assigned in the zip function; the sheet listener later changes its type, so initData must
    // have emitted before layout_paytype is clicked.
    private lateinit var item: PayItem

    // Kept so the sheet's own item listener can dismiss it.
    private var dla: Dialog? = null

    // NONE is chosen when the balance cannot cover the amount and there are no cards.
    enum class PayType {
        BALANCE, CARD, NONE
    }

    // Created only when pay_btn is clicked, which is why onDestroy checks isInitialized before
    // cancelling.
    private lateinit var timeCountUtil: TimeCountUtil

    // A non-empty icourl makes the subscriber load the icon from that URL instead of using ico.
    data class PayItem(var type: PayType, val text: String, val ico: Drawable, val icourl: String = "")

    // This activity only ever produces status "0", and only after the server returns code 200.
    data class CallbackResult(val status: String, val md5Password: String)

    override fun setLayoutId() = R.layout.window_check_paypassword

    // Delivered through a static companion field rather than the intent, so implementations are
    // never serialized here.
    interface OpenRPCallback : Serializable {
        companion object {
            const val serialVersionUID = 2L
        }

        fun onResult(result: CallbackResult)
    }

    // Builds a 4x3 keypad. Rows 0-2 hold digits keyDes(v * 3 + p + 1); for example v = 1, p = 2
    // gives "6". Row 3 holds a disabled spacer, "0" and the delete area.
    override fun initView() {
        for (v in 0..3) {
            val baseLayout = LinearLayout(this)
            baseLayout.orientation = LinearLayout.HORIZONTAL
            // A height of 0 with weight 1 makes the four rows share the container height equally.
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f)
            lp.topMargin = DensityUtil.dip2px(this, 5)

            // Every row gets a 5dp top margin; only the last row adds a bottom margin so the
            // keypad is padded at both ends.
            if (v == 3) {
                lp.bottomMargin = DensityUtil.dip2px(this, 5)
            }
            baseLayout.layoutParams = lp
            for (p in 0..2) {
                val button = Button(this)
                val lps = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                lps.leftMargin = DensityUtil.dip2px(this, 5)

                //设置背景
                button.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                // Only the third column gets a right margin, matching the left margin every key
                // already has.
                if (p == 2) {
                    lps.rightMargin = DensityUtil.dip2px(this, 5)
                }
                button.setTextColor(Color.BLACK)
                button.textSize = 16f
                if (v != 3) {
                    button.text = keyDes(v * 3 + p + 1)
                    button.onClick {
                        onKey(button.text.toString(), pwd_input)
                    }
                    button.layoutParams = lps
                    baseLayout.addView(button)
                } else {
                    when (p) {
                        0 -> {
                            //添加左边空隙
                            button.isEnabled = false
                            button.isClickable = false
                            button.layoutParams = lps
                            baseLayout.addView(button)
                        }
                        1 -> {
                            button.text = "0"
                            button.onClick {
                                onKey(button.text.toString(), pwd_input)
                            }
                            button.layoutParams = lps
                            baseLayout.addView(button)
                        }
                        // The delete key is a RelativeLayout with a centered icon. A tap removes
                        // one character and a long press clears everything; returning true
                        // consumes the long press so the tap handler does not also run.
                        2 -> {
                            val layout = RelativeLayout(this)
                            layout.background = resources.getDrawable(R.drawable.privacy_pw_keyboard_selector)
                            layout.layoutParams = lps
                            layout.setOnLongClickListener {
                                onKey("delete_all", pwd_input)
                                true
                            }
                            layout.onClick {
                                onKey("delete", pwd_input)
                            }
                            val img = ImageView(this)
                            val params = RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 12))
                            params.addRule(RelativeLayout.CENTER_IN_PARENT)
                            img.layoutParams = params
                            img.setBackgroundResource(R.drawable.privacy_keyboard_delete_btn)
                            layout.addView(img)
                            baseLayout.addView(layout)
                        }
                    }
                }
            }
            number_pw_layout.addView(baseLayout)
        }
        // Tapping the surrounding layout or the close button finishes without calling the
        // callback.
        total_layout.onClick {
            finish()
        }
        close_btn.onClick {
            finish()
        }
        //设置忘记密码按钮是否显示
        val user_cust_id = UserCache.getUserCustId()
        // The forgot-password entry is hidden when there is no user cust id, null or empty.
        if (user_cust_id == null || user_cust_id.isEmpty()) {
            forget_pay_pw.visibility = View.GONE
        }
        forget_pay_pw.onClick {
            ChangePayPasswordSmSConfirmActivity.start(this@SendRPCheckPayPasswordActivity, UserCache.getUserCustId())
            finish()
        }
        // Only the MD5 of the entered digits is sent; that same hash is what the callback
        // receives.
        pwd_input.setOnInputFinishListener {
            //检查支付密码
            val md5pwd = EncryptUtils.encryptMD5ToString(it)
            Api.getDefault().identityEditPayPassword(createMap("action" to "checkpaypassword", "user_cust_id" to UserCache.getUserCustId(), "password" to md5pwd))
                .compose(RxHelper.applySchedulers())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<SimpleRes>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        finish()
                    }

                    override fun _onNext(result: SimpleRes) {
                        // Any code other than 200 shows the server message and skips the callback;
                        // both branches then finish.
                        if (result.code != 200) {
                            showErrorToast(result.message)
                        } else {//验证密码成功
                            mOpenRPCallback?.onResult(CallbackResult("0", md5pwd))
                        }
                        finish()
                    }
                })
        }
        // total_layout is hidden while the sheet is open and shown again when a row is picked.
        layout_paytype.onClick {
            visible(total_layout, false)
            dla = DialogUtils.showBottomLv("选择支付方式", datas, object : MyItemDialogListener() {
                override fun onItemClick(text: CharSequence?, position: Int) {
                    visible(total_layout, true)
                    dla?.dismiss()
                    // Position 0 selects the balance, and the views change only if balance is not
                    // already the current type.
                    if (position == 0) {
                        if (item.type != PayType.BALANCE) {
                            tv_paytype_name.text = "零钱(余额 ¥ ${packinfo.balance})"
                            item.type = PayType.BALANCE
                            iv_paytype_icon.setImageDrawable(toDrawable(R.drawable.jrmf_rp_ic_charge, this@SendRPCheckPayPasswordActivity))
                            showUI(true)
                        }
                    } else if (position == banlist.size + 1) {
                        AddCardActivity.start(this@SendRPCheckPayPasswordActivity)
                    } else {
                        // substringAfterLast(" ") keeps the last space-separated group, e.g. "****
                        // 1234" gives "1234"; with no space the whole number is shown.
                        tv_paytype_name.text = "${banlist[position - 1].card_name}(${banlist[position - 1].card_num.substringAfterLast(" ")})"
                        ImageLoaderUtils.displayCircle(this@SendRPCheckPayPasswordActivity, iv_paytype_icon, banlist[position - 1].card_icon)
                        item.type = PayType.CARD
                        showUI(false)
                    }
                }
            })
        }
        // Card payment: the pay button hides itself and starts a 59 s countdown that ticks every 1
        // s, then the password input and countdown appear.
        pay_btn.onClick {
            visible(pay_btn, false)
            timeCountUtil = TimeCountUtil(count_down_tv, 59 * 1000, 1000, "后重发")
            setTextColor(timeCountUtil)
            timeCountUtil.start()
            visible(pwd_input, true)
            visible(count_down_tv, true)
        }
        // An empty listener still makes the countdown view clickable, so it consumes its own taps.
        count_down_tv.onClick { }

    }

    fun setTextColor(timeCountUtil: TimeCountUtil) {
        timeCountUtil.setTextColor(toColor(R.color.color_30, this))
    }

    // Balance payment goes straight to the password input; card payment first shows pay_btn, whose
    // click reveals the input.
    fun showUI(isBalance: Boolean) {
        if (isBalance) {
            visible(pay_btn, false)
            visible(pwd_input, true)
        } else {
            visible(pay_btn, true)
            visible(pwd_input, false)
        }
    }

    // The leading "¥" is stripped for comparison, e.g. "¥12.50" becomes 12.5; text that does not
    // parse counts as 0.
    override fun initData() {
        tv_amount.text = intent.getStringExtra("money")
        val amountDes = tv_amount.text.toString().removePrefix("¥")

        val getPacketInfo = Api.getDefault().walletDetails(createMap("action" to "getpacketinfo"))
            .compose(RxHelper.handleResults())
        val getUserCardList = Api.getDefault().cardAdd(createMap("action" to "querybankinfo", "user_cust_id" to (UserCache.getUserCustId())))
            .compose(RxHelper.LResults())

        // zip emits once, after both requests succeed. If either fails, only the error toast runs
        // and item stays unassigned.
        val observable = Observable.zip(getPacketInfo, getUserCardList, BiFunction { t1: GetPacketInfoBean, t2: List<CardItemBean> ->
            when (isCash) {
                true -> {
                    item = PayItem(PayType.BALANCE, "", toDrawable(R.drawable.jrmf_rp_ic_charge, this@SendRPCheckPayPasswordActivity))
                }
                else -> {
                    // Balance is chosen only if it is positive and covers the amount: balance
                    // "20.00" against 12.5 picks BALANCE and locks the picker row, while balance
                    // "5" falls through to cards. A non-numeric balance makes toFloat throw, which
                    // sends the error to the toast handler.
                    if (t1.balance.toFloat() > 0 && t1.balance.toFloat() >= (amountDes.toFloatOrNull() ?: 0f)) {
                        item = PayItem(PayType.BALANCE, "零钱(余额 ¥ ${t1.balance})", toDrawable(R.drawable.jrmf_rp_ic_charge, this@SendRPCheckPayPasswordActivity))
                        layout_paytype.isClickable = false
                    } else {
                        if (t2.isEmpty()) {
                            item = PayItem(PayType.NONE, "请添加银行卡", toDrawable(R.drawable.jrmf_rp_ic_card, this@SendRPCheckPayPasswordActivity))
                        } else {
                            val card = t2[0]
                            item = PayItem(PayType.CARD, "${card.card_name}(${card.card_num.substringAfterLast(" ")})", toDrawable(R.drawable.jrmf_rp_ic_card, this@SendRPCheckPayPasswordActivity), card.card_icon)
                        }
                    }
                }
            }
            //保存Json数据，帮助显示信息
            packinfo = t1
            // Both lists are cleared before refilling so a repeated emission cannot duplicate
            // rows.
            datas.clear()
            banlist.clear()
            banlist.addAll(t2)
            datas.add(0, BottomSheetBean(R.drawable.jrmf_rp_ic_charge, "余额(剩余${t1.balance}元)"))
            for (card in t2) {
                datas.add(BottomSheetBean(R.drawable.jrmf_rp_ic_card, "${card.card_name}(${card.card_num.substringAfterLast(" ")})"))
            }
            datas.add(BottomSheetBean(R.drawable.jrmf_rp_ic_charge, "添加银行卡支付"))
            L.d("observable-----Thread" + Thread.currentThread().name)
            item
        })
        // Applies the chosen item to the views; in cash mode a BALANCE item also hides the picker
        // row entirely.
        observable.bindToLifecycle(this).subscribe({ item ->
            L.d("observable-----Thread" + Thread.currentThread().name)
            tv_paytype_name.text = item.text
            if (item.icourl.isNotEmpty()) ImageLoaderUtils.displayCircle(mContext, iv_paytype_icon, item.icourl) else iv_paytype_icon.setImageDrawable(item.ico)
            when (item.type) {
                PayType.BALANCE -> {
                    if (isCash) visible(layout_paytype, false)
                    showUI(true)
                }
                else -> showUI(false)
            }
        }, { showErrorToast(it.message) })


    }

    // Maps 1-9 to their digit, 10 to "0" and any other value to "". initView only passes 1..9.
    private fun keyDes(keycode: Int): String {
        if (1 > keycode || 9 < keycode) {
            when (keycode) {
                10 -> return "0"
                else -> return ""
            }
        }
        return keycode.toString()
    }

    // "delete" removes the last character and "delete_all" clears the text, both only while the
    // input is unlocked. Any other string is appended as typed. A null pwd_input throws at the !!
    // operator.
    private fun onKey(keyString: String, pwd_input: PrivacyPwdTextView?) {
        when (keyString) {
            "delete" -> {//删除单个的方法
                if (!pwd_input!!.isLocked) {
                    if (pwd_input.text.isNotEmpty()) {
                        pwd_input.text = pwd_input.text.subSequence(0, pwd_input.text.length - 1)
                    }
                }
            }
            "delete_all" -> if (!pwd_input!!.isLocked) {
                pwd_input.text = ""
            }
            else -> pwd_input!!.text = pwd_input.text.toString() + keyString
        }
    }

    companion object {
        /**
         * Static, so it persists between launches; start() defaults it to false, which resets it
         * on each call.
         */
        private var isCash = false
        /**
         * Static so the callback reaches the activity without going through the intent; onDestroy
         * sets it back to null.
         */
        var mOpenRPCallback: OpenRPCallback? = null

        @JvmStatic
        fun start(context: Context, moneyDes: String, openRPCallback: SendRPCheckPayPasswordActivity.OpenRPCallback?, isCash: Boolean = false) {
            SendRPCheckPayPasswordActivity.mOpenRPCallback = openRPCallback
            SendRPCheckPayPasswordActivity.isCash = isCash
            val intent = Intent(context, SendRPCheckPayPasswordActivity::class.java)
            intent.putExtra("money", moneyDes)
            context.startActivity(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent() calls return the newest extras.
        setIntent(intent)
    }

    override fun statusBarBGColor(): Int {
        return 1
    }

    override fun onDestroy() {
        // The countdown exists only if pay_btn was clicked; cancelling stops further ticks.
        if (::timeCountUtil.isInitialized) {
            timeCountUtil.cancel()
        }
        super.onDestroy()
        // Dropping the static reference means a later launch without a callback cannot reach this
        // caller's callback.
        if (mOpenRPCallback != null) {
            mOpenRPCallback = null
        }
    }

}
