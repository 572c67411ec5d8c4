/*
 * Lets the user compose a red packet for a private chat or for a group, chosen by the "type"
 * extra, and submit it. Text watchers set up in initData pass the amount and count fields to
 * checkPrivateRPLimit or checkGroupRPLimit. These write the payable total into tv_money and enable
 * or dim the submit button. Submitting opens SendRPCheckPayPasswordActivity with that total; when
 * it reports status "0", sendRP reads tv_money back as an integer in hundredths, signs the request
 * and posts it. tv_money is therefore the state that validation and sending share.
 */
package com.garnonex.chat.chat.wallet.activity

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import com.dhh.rxlife2.bindToLifecycle
import com.hss01248.dialog.interfaces.MyDialogListener
import com.velnetor.tools.utils.KeyboardUtil
import com.velnetor.tools.utils.NoDoubleClickUtils
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.MapUtils
import com.garnonex.chat.utils.MoneyInputFilter

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.im_activity_alipay_send_red_packet.*

class SendRedPacketActivity : CommonBaseActivity() {
    // Read from the intent in initView; every value other than 1 takes the group path, both in
    // initView and in sendRP.
    private var type = 1 //1私聊、2群聊
    // Sent as "touserid"; it stays null when the intent carries no "targetId" extra.
    private var targetId: String? = null
    // Flipped by the toggle in initView. It decides whether the group amount is a total split
    // across packets (1) or a per-packet amount (2), and which filters the amount field uses.
    private var groupRPType = 1 // 1拼手气  2普通
    // Raw text of the group amount field, kept by its watcher; null before the first edit, which
    // checkGroupRPLimit treats as 0.
    private var groupRPMoney: String? = null
    // Raw text of the count field, kept by its watcher and sent unchanged as "unit" for group
    // packets.
    private var groupRPNumber: String = "1"
    // Locale.US fixes the decimal separator to a dot and the pattern always gives two fraction
    // digits, so 5 becomes "5.00"; sendRP depends on this to read hundredths back from tv_money.
    private val df: DecimalFormat = DecimalFormat("######0.00", DecimalFormatSymbols(Locale.US))
    //字符过滤器
    private val commonFilters = arrayOf<InputFilter>(MoneyInputFilter(20000.0))
    // Used on the group amount field while groupRPType is 1; commonFilters covers the private
    // field and the per-packet group amount.
    private val luckyFilters = arrayOf<InputFilter>(MoneyInputFilter(200.0))
    // Applied only to the group count field.
    private val numberFilters = arrayOf<InputFilter>(MoneyInputFilter(100.0))

    // Reads the extras, styles the toolbar, shows one of the two layouts and wires the toggle and
    // submit handlers; the button starts disabled.
    override fun initView() {
        type = intent.getIntExtra("type",1)
        targetId = intent.getStringExtra("targetId")

        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        toolbar.showback().setLeftButtonOnClickLinster {
            KeyboardUtil.hideKeyboard(this@SendRedPacketActivity)
            finish()
        }
        toolbar.setBackgroundResource(R.color.alipay_titlebar_color)
        toolbar.title = "发零钱红包"
        toolbar.titleTv.setTextColor(resources.getColor(R.color.text_color_white))
        // setCompoundDrawables uses the drawable's bounds as given, so they are set here from its
        // minimum size.
        val drawable = resources.getDrawable(R.drawable.im_back_white)
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
        toolbar.leftButton.setCompoundDrawables(drawable, null, null, null)

        setStatusBarColor(R.color.alipay_titlebar_color)
        val privateRPLayout = this.findViewById<LinearLayout>(R.id.private_rp_layout)
        val groupRPLayout = this.findViewById<LinearLayout>(R.id.group_rp_layout)
        val luckyDrawable = resources.getDrawable(R.drawable.alipay_rp_lucky)
        val normalDrawable = resources.getDrawable(R.drawable.alipay_rp_normal)
        // Type 1 shows only the private layout; any other type shows the group layout with the
        // member count from the "gruopnumber" extra, defaulting to 0.
        if (type == 1) {
            privateRPLayout.visibility = View.VISIBLE
            groupRPLayout.visibility = View.GONE
        } else {
            privateRPLayout.visibility = View.GONE
            groupRPLayout.visibility = View.VISIBLE
            tv_group_people_number.text = "本群共有${intent.getIntExtra("gruopnumber",0)}人"

            // Each tap switches the packet kind, relabels the amount title and clears the amount
            // field. Clearing fires the amount watcher, which stores "" and revalidates, before
            // the filters are swapped and the check runs again.
            tv_group_change_rp_type.setOnClickListener {
                if (groupRPType == 1) {
                    tv_group_change_rp_type_des.text = "当前为普通红包，"
                    tv_group_change_rp_type.text = "改为拼手气红包"
                    tv_group_amount_title.setCompoundDrawablesWithIntrinsicBounds(normalDrawable, null, null, null)
                    tv_group_amount_title.text = "单个金额"
                    groupRPType = 2
                    et_group_rp_money.setText("")
                    et_group_rp_money.filters = commonFilters
                    checkGroupRPLimit()
                } else if (groupRPType == 2) {
                    tv_group_change_rp_type_des.text = "当前为拼手气红包，"
                    tv_group_change_rp_type.text = "改为普通红包"
                    tv_group_amount_title.setCompoundDrawablesWithIntrinsicBounds(luckyDrawable, null, null, null)
                    tv_group_amount_title.text = "总金额"
                    groupRPType = 1
                    et_group_rp_money.setText("")
                    et_group_rp_money.filters = luckyFilters
                    checkGroupRPLimit()
                }
            }
        }
        btn_alipay_rp_submit.onClick {
            // Repeated quick taps are ignored, so only one password screen opens.
            if (NoDoubleClickUtils.isDoubleClick()) return@onClick

            // The shown total, including its leading currency sign, is what the password screen
            // receives.
            SendRPCheckPayPasswordActivity.start(this@SendRedPacketActivity, tv_money.text.toString(), object : SendRPCheckPayPasswordActivity.OpenRPCallback {
                override fun onResult(result: SendRPCheckPayPasswordActivity.CallbackResult) {
                    // Only status "0" leads to sending; any other status string is shown as a
                    // toast.
                    when (result.status) {
                        "0" -> {
                            sendRP()
                        }
                        else -> {
                            showErrorToast(result.status)
                        }
                    }
                }
            })
        }
        // Stays disabled until a watcher accepts some input.
        changeSubmitBtnStatus(false)
    }

    /**
     * 检测私聊红包填写内容限制
     */
    private fun checkPrivateRPLimit(moneyString: String) {
        // An empty field counts as 0. The amount is accepted only when 0 < money <= 200, so 200
        // passes and 200.01 or 0 do not.
        var money: Double = 0.0
        if (TextUtils.isEmpty(moneyString)) {
            money = 0.0
        } else {
            money = java.lang.Double.valueOf(moneyString)
        }
        // tv_money is updated even when the amount is rejected, so it always mirrors the field.
        tv_money.text = "¥${df.format(money)}"
        if (money > 0 && money <= 200) {
            changeSubmitBtnStatus(true)
            tv_private_money_limit_mark.visibility = View.INVISIBLE
        } else {
            changeSubmitBtnStatus(false)
            tv_private_money_limit_mark.visibility = View.VISIBLE
        }
    }

    // Revalidates the group inputs from the stored field texts, so an edit to either field is
    // checked against the other field's last value.
    private fun checkGroupRPLimit() {
        var money: Double = 0.0
        if (TextUtils.isEmpty(groupRPMoney)) {
            money = 0.0
        } else {
            money = java.lang.Double.valueOf(groupRPMoney)
        }
        var number = 0
        if (TextUtils.isEmpty(groupRPNumber)) {
            number = 0
        } else {
            number = Integer.valueOf(groupRPNumber)
        }
        // Lucky packets: money is the total. The checks run in order: total above 200, zero total
        // or count, share above 200, share below 0.01. For example, 1 yuan across 150 packets
        // gives about 0.0067 each and is rejected.
        if (groupRPType == 1) {
            tv_money.text = "¥${df.format(money)}"
            if (money > 200) {
                showGroupRPLimitDes(true, "单次支付总额不可超过200元")
                changeSubmitBtnStatus(false)
                return
            }
            // Returns without touching the limit message, so a message from an earlier check stays
            // visible.
            if (money == 0.0 || number == 0) {
                changeSubmitBtnStatus(false)
                return
            }
            val singleMoney: Double = money / number
            if (singleMoney > 200) {
                showGroupRPLimitDes(true, "单个红包金额不可超过200元")
                changeSubmitBtnStatus(false)
                return
            }
            if (singleMoney < 0.01) {
                showGroupRPLimitDes(true, "单个红包金额不可小于0.01元")
                changeSubmitBtnStatus(false)
                return
            }

            showGroupRPLimitDes(false, null)
            changeSubmitBtnStatus(true)
        } else if (groupRPType == 2) {
            val sum = money * number
            tv_money.text = "¥${df.format(sum)}"
            if (money == 0.0 || number == 0) {
                changeSubmitBtnStatus(false)
                return
            }
            if (money > 200) {
                showGroupRPLimitDes(true, "单个红包金额不可超过200元")
                changeSubmitBtnStatus(false)
                return
            }

            showGroupRPLimitDes(false, null)
            changeSubmitBtnStatus(true)
        }
    }

        /**
         * 点击立即支付
         */
        fun sendRP() {
            try {
                // The first character (the currency sign) and the dot are removed, so "¥10.00"
                // becomes 1000; this works because df always writes two decimals.
                val money = tv_money.text.subSequence(1, tv_money.text.length).toString().replace(".", "").toInt()
                // The button stays disabled while the request is pending; each result branch, the
                // error handler and the catch block enable it again.
                changeSubmitBtnStatus(false)
                val des: String
                val rpType: String
                val unit: String
                // Private packets send type "2" with unit "1"; group packets send "1" for lucky or
                // "0" for normal, with the count text as unit.
                if (type == 1) {
                    rpType = "2" //单聊
                    // A blank message is replaced by the default greeting.
                    des = if (TextUtils.isEmpty(et_private_summary.text)) {
                        "恭喜发财，大吉大利！"
                    } else {
                        et_private_summary.text.toString()
                    }
                    unit = "1"
                } else {
                    rpType = if (groupRPType == 1) "1" else "0" //1--拼手气；0--普通
                    unit = groupRPNumber
                    des = if (TextUtils.isEmpty(et_group_summary.text)) {
                        "恭喜发财，大吉大利！"
                    } else {
                        et_group_summary.text.toString()
                    }
                }
                val map = Api.createMap()
                map["action"] = "packetsend"
                map["touserid"] = targetId
                map["type"] = rpType
                map["name"] = "零钱红包"
                map["summary"] = des
                map["amount"] = money
                map["unit"] = unit
                // The signature is added last, so getSign receives the map with every other field
                // already set.
                map["sign"] = MapUtils.getSign(map)
                // Runs on the schedulers from RxHelper and is tied to this activity's lifecycle
                // through bindToLifecycle.
                Api.getDefault().sendRedPacket(map)
                        .compose(RxHelper.applySchedulers())
                        .bindToLifecycle(this@SendRedPacketActivity)
                        .subscribe(object : BaseSubscriber<SimpleRes>() {
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                changeSubmitBtnStatus(true)
                                showErrorToast("失败:" + e.message)
                            }

                            override fun _onNext(result: SimpleRes) {
                                // 200 closes the screen. 403 offers a recharge dialog whose second
                                // choice opens ChargeActivity. 406 offers a dialog whose second
                                // choice opens PwdFreeActivity with the cached customer id and
                                // mobile. Any other code shows the message.
                                when (result.code) {
                                    200 -> {
                                        changeSubmitBtnStatus(true)
                                        KeyboardUtil.hideKeyboard(this@SendRedPacketActivity)
                                        finish()
                                    }
                                    403 -> {
                                        DialogUtils.show("友情提示", "充值", result.message, object : MyDialogListener() {
                                            override fun onFirst() {
                                                changeSubmitBtnStatus(true)
                                            }

                                            override fun onSecond() {
                                                ChargeActivity.start(this@SendRedPacketActivity)
                                                changeSubmitBtnStatus(true)
                                            }
                                        })
                                    }
                                    406 -> {
                                        DialogUtils.show("友情提示", result.message, object : MyDialogListener() {
                                            override fun onFirst() {
                                                // The dialog is dismissed before the button is
                                                // re-enabled.
                                                onDismiss()
                                                changeSubmitBtnStatus(true)
                                            }

                                            override fun onSecond() {
                                                PwdFreeActivity.startWithMobile(this@SendRedPacketActivity,
                                                        UserCache.getUserCustId(), UserCache.getUserMobile())
                                                changeSubmitBtnStatus(true)
                                            }
                                        }, this@SendRedPacketActivity)
                                    }
                                    else -> {
                                        changeSubmitBtnStatus(true)
                                        showErrorToast("失败:" + result.message)
                                    }
                                }
                            }
                        })
            } catch (e: Exception) {
                changeSubmitBtnStatus(true)
                showErrorToast("失败:" + e.message)
            }
    }

    // A disabled button is shown half transparent and ignores clicks, so validation decides
    // whether submit can fire.
    fun changeSubmitBtnStatus(status: Boolean) {
        if (status) {
            btn_alipay_rp_submit.alpha = 1f
            btn_alipay_rp_submit.isClickable = true
        } else {
            btn_alipay_rp_submit.alpha = 0.5f
            btn_alipay_rp_submit.isClickable = false
        }
    }

    private fun showGroupRPLimitDes(show: Boolean, des: String?) {
        if (!show) {
            // INVISIBLE rather than GONE keeps the message's space, so the layout does not shift.
            tv_group_rp_limit_des.visibility = View.INVISIBLE
            return
        }
        tv_group_rp_limit_des.visibility = View.VISIBLE
        tv_group_rp_limit_des.text = des
    }


    override fun setLayoutId(): Int {
        return R.layout.im_activity_alipay_send_red_packet
    }

    // The filters are installed before the watchers, and every watcher reacts only in
    // afterTextChanged, once the text is final.
    override fun initData() {
        et_private_money.filters = commonFilters
        et_group_rp_money.filters = luckyFilters
        et_group_rp_number.filters = numberFilters

        // Each edit to the private amount is revalidated at once.
        et_private_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                checkPrivateRPLimit(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {

            }
        })

        // Stores the raw text for checkGroupRPLimit, then revalidates.
        et_group_rp_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                groupRPMoney = s.toString()
                checkGroupRPLimit()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {

            }
        })

        // Same pattern for the count; an empty count is treated as 0, which keeps the button
        // disabled.
        et_group_rp_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                groupRPNumber = s.toString()
                checkGroupRPLimit()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {

            }
        })
    }

}
