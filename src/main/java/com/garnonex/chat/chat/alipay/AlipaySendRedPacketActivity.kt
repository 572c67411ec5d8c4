/*
 * Screen for sending a red packet paid through Alipay, either to one chat partner (type 1) or to a
 * group (any other type). CashierInputFilter restricts the amount fields as the user types, and
 * text watchers re-run the limit checks. Those checks write the payable total into tv_money and
 * enable or disable the submit button through changeSubmitBtnStatus. On submit, the total in
 * tv_money becomes an integer amount in hundredths and is sent, with a sign, to the packetsend2
 * action. The order data from a code-200 reply goes to AlipayUtils.pay2, and the button stays
 * disabled while the request and payment are in flight.
 */
package com.garnonex.chat.chat.alipay

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import com.hss01248.dialog.interfaces.MyDialogListener
import com.pelvirex.base.mvp.BasicActivity
import com.velnetor.tools.utils.KeyboardUtil
import com.velnetor.tools.utils.NoDoubleClickUtils
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.io.UITask
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.AlipayUtils
import com.garnonex.chat.utils.FJsonUtils
import com.garnonex.chat.utils.MapUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.im_activity_alipay_send_red_packet.*

class AlipaySendRedPacketActivity : CommonBaseActivity() {

    // A value of 1 shows the one-to-one layout and sends packet type "2" with unit "1". Any other
    // value shows the group layout. It is read from the intent in initView and defaults to 1.
    private var type = 0
    // These four fields are filled from the server reply in _onNext and passed straight to
    // AlipayUtils.pay2.
    private var orderInfo: String? = null
    private var packetid: String? = null
    private var summary_: String? = null
    private var name: String? = null

    // In mode 1 the entered money is a total split across the packets; in mode 2 it is the amount
    // of each packet. The mode is toggled by tv_group_change_rp_type and sent as packet type "1"
    // or "0".
    private var groupRPType = 1

    // The recipient id comes from the intent and is used both as touserid in the request and as an
    // argument to pay2.
    lateinit var targetId: String
    // The watchers keep the raw text of the group fields here so that checkGroupRPLimit can re-run
    // on a mode toggle without reading the views.
    private var groupRPMoney: String? = null
    private var groupRPNumber: String? = null

    // The format always has two decimals and a '.' separator (Locale.US), so on submit the
    // tv_money text becomes hundredths by dropping the point.
    private val df = DecimalFormat("######0.00", DecimalFormatSymbols(Locale.US))

    override fun initData() {
        // One filter instance with the default cap 999999.99 is shared by both money fields.
        val cashierInputFilter = CashierInputFilter()
        val filters = arrayOf<InputFilter>(cashierInputFilter)
        et_private_money.filters = filters
        et_private_money.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Every edit recomputes the shown total and the button state.
                checkPrivateRPLimit(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })
        et_group_rp_money.filters = filters

        // The count field uses the same filter, capped at 100.
        val rpNumberFilter = CashierInputFilter(100.0)
        et_group_rp_number.filters = arrayOf(rpNumberFilter)
        et_group_rp_money.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable) {
                groupRPMoney = s.toString()
                checkGroupRPLimit()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })
        et_group_rp_number.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable) {
                groupRPNumber = s.toString()
                checkGroupRPLimit()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })
    }


    override fun initView() {
        // This value decides which layout is shown in the branch below and which request fields
        // are sent on submit.
        type = intent.getIntExtra("type", 1)
        targetId = intent.getStringExtra("targetId")
        // The back button hides the soft keyboard before finishing.
        toolbar.showback().setLeftButtonOnClickLinster(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyboardUtil.hideKeyboard(this@AlipaySendRedPacketActivity)
                this@AlipaySendRedPacketActivity.finish()
            }
        })
        toolbar.setBackgroundResource(R.color.alipay_titlebar_color)
        toolbar.setTitle("发支付宝红包")
        toolbar.titleTv.setTextColor(resources.getColor(R.color.text_color_white))
        val drawable = resources.getDrawable(R.drawable.im_back_white)
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        toolbar.leftButton.setCompoundDrawables(drawable, null, null, null)

        setStatusBarColor(R.color.alipay_titlebar_color)

        val privateRPLayout = findViewById<LinearLayout>(R.id.private_rp_layout)
        val groupRPLayout = findViewById<LinearLayout>(R.id.group_rp_layout)
        val normalAmountDrawable = resources.getDrawable(R.drawable.alipay_rp_lucky)
        val totalAmountDrawable = resources.getDrawable(R.drawable.alipay_rp_normal)
        if (type == 1) {
            privateRPLayout.visibility = View.VISIBLE
            groupRPLayout.visibility = View.GONE
        } else {
            privateRPLayout.visibility = View.GONE
            groupRPLayout.visibility = View.VISIBLE
            // The group size comes from the "gruopnumber" extra, or 0 if it is absent.
            tv_group_people_number.text =
                "本群共有" + intent.getIntExtra("gruopnumber", 0) + "人"
            tv_group_change_rp_type.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Each branch swaps the labels and the title icon, flips groupRPType, then
                    // re-runs checkGroupRPLimit. This keeps the shown total and the button state
                    // in step with the new meaning of the money field.
                    when (groupRPType) {
                        1 -> {//普通
                            tv_group_change_rp_type_des.text = "当前为普通红包，"
                            tv_group_change_rp_type.text = "改为拼手气红包"

                            tv_group_amount_title.setCompoundDrawablesWithIntrinsicBounds(
                                totalAmountDrawable,
                                null,
                                null,
                                null
                            )
                            tv_group_amount_title.text = "单个金额"
                            groupRPType = 2
                            checkGroupRPLimit()
                        }
                        2 -> {//拼手气
                            tv_group_change_rp_type_des.text = "当前为拼手气红包，"
                            tv_group_change_rp_type.text = "改为普通红包"
                            tv_group_amount_title.setCompoundDrawablesWithIntrinsicBounds(
                                normalAmountDrawable,
                                null,
                                null,
                                null
                            )
                            tv_group_amount_title.text = "总金额"
                            groupRPType = 1
                            checkGroupRPLimit()
                        }
                    }
                }
            })
        }
        // The button starts disabled until a limit check passes.
        changeSubmitBtnStatus(false)
        btn_alipay_rp_submit.onClick{

            try {
                // A rapid second tap returns before anything is disabled or sent.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return@onClick
                }
                // The button is disabled for the request. The error, non-200, payment fail, cancel
                // and exception paths below each re-enable it.
                changeSubmitBtnStatus(false)
                val packetType: String
                var summary: String = "恭喜发财，大吉大利！"
                val unit: String
                if (type == 1) {//发单聊
                    packetType = "2"
                    unit = "1"
                    if (!TextUtils.isEmpty(et_private_summary.text)) summary =
                        et_private_summary.text.toString()
                } else {//发群聊
                    // Group mode 1 is sent as "1" and mode 2 as "0".
                    packetType = if (groupRPType == 1) "1" else "0"
                    // For a group the unit is the raw text of the count field.
                    unit = et_group_rp_number.text.toString()
                    if (!TextUtils.isEmpty(et_group_summary.text)) summary =
                        et_group_summary.text.toString()
                }
                // The leading currency sign is cut and the point is removed. For example, "¥12.50"
                // becomes "12.50", then "1250", giving 1250, and "¥0.05" gives "005", which is 5.
                // A parse failure is caught by the handler at the end.
                val orderfee =
                    tv_money.text.subSequence(1, tv_money.text.length).toString()
                        .replace(".", "")
                var orderfeeDuble = Integer.valueOf(orderfee)

                val map = Api.createMap()
                map.put("action", "packetsend2")
                map.put("touserid", targetId)
                map.put("type", packetType)
                map.put("name", "支付宝红包")
                map.put("summary", summary)
                map.put("amount", orderfeeDuble)
                map.put("unit", unit)
                // The sign is added last, computed from the map once every other field is in it.
                map.put("sign", MapUtils.getSign(map))
                // The request runs on the io scheduler and is delivered on the main thread. The
                // subscription is registered with rxManager.
                rxManager.add(
                    Api.getDefault().alipayRPInterface(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseSubscriber<SimpleRes>() {
                            // After the superclass handles the error, the button is re-enabled so
                            // the user can retry.
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                changeSubmitBtnStatus(true)
                            }

                            override fun _onNext(result: SimpleRes) {
                                // Only code 200 leads to payment. The reply data is parsed from
                                // JSON into a map, and its orderstring, packetid, summary and name
                                // are handed to pay2 along with type and targetId.
                                if (result.code == 200) {
                                    val map = FJsonUtils.json2Map(result.data)
                                    orderInfo = map["orderstring"] as String?
                                    packetid = map["packetid"] as String?
                                    summary_ = map["summary"] as String?
                                    name = map["name"] as String?
                                    AlipayUtils.getInstance()
                                        .pay2(
                                            this@AlipaySendRedPacketActivity as BasicActivity,
                                            packetid,
                                            targetId,
                                            orderInfo,
                                            type,
                                            summary_,
                                            name,
                                            object :
                                                AlipayUtils.AlipayCallback {
                                                // On payment success the keyboard is hidden and the
                                                // screen closes.
                                                override fun onSuccess(resultInfo: String) {
                                                    changeSubmitBtnStatus(true)
                                                    KeyboardUtil.hideKeyboard(this@AlipaySendRedPacketActivity)
                                                    finish()
                                                }

                                                override fun onFail(des: String, errCode: String) {
                                                    changeSubmitBtnStatus(true)
                                                    // The notice dialog is posted through
                                                    // RxHelper.doOnUiThread, and both of its listener
                                                    // methods are empty.
                                                    RxHelper.doOnUiThread(object : UITask<Void> {
                                                        override fun doOnUIThread() {

                                                            DialogUtils.show("友情提示",
                                                                "支付宝支付异常，如有扣款请联系客服处理",
                                                                object : MyDialogListener() {
                                                                    override fun onFirst() {
                                                                    }

                                                                    override fun onSecond() {
                                                                    }
                                                                })
                                                        }
                                                    })
                                                    // The toast shows the failure description and the
                                                    // error code joined by a colon.
                                                    showErrorToast("$des:$errCode")
                                                }

                                                override fun onCancel() {
                                                    changeSubmitBtnStatus(true)
                                                }
                                            })
                                } else {
                                    changeSubmitBtnStatus(true)
                                    showErrorToast(result.message)
                                }
                            }
                        })
                )
            } catch (e: Exception) {
                // Any exception while building or sending the request, such as the amount parse,
                // re-enables the button and shows its message.
                changeSubmitBtnStatus(true)
                showErrorToast("支付失败:${e.message}")
            }

        }
    }


    // Empty text counts as 0. The button is enabled only for amounts above 0 and at most 200, so
    // "200" enables it while "200.01" or "0" shows the limit mark.
    private fun checkPrivateRPLimit(moneyString: String) {
        val moneyValue: Double = if (TextUtils.isEmpty(moneyString)) 0.0 else moneyString.toDouble()
        tv_money.text = "¥" + df.format(moneyValue)
        if (moneyValue <= 0 || moneyValue > 200) {
            changeSubmitBtnStatus(false)
            tv_private_money_limit_mark.visibility = View.VISIBLE
        } else {
            changeSubmitBtnStatus(true)
            tv_private_money_limit_mark.visibility = View.INVISIBLE
        }
    }

    // Empty money or count text counts as 0. In each mode the first matching rule decides the
    // button state. Only the rule that passes hides tv_group_rp_limit_des, so the zero case leaves
    // any earlier message visible.
    private fun checkGroupRPLimit() {
        val groupRPMoneyValue = if (TextUtils.isEmpty(groupRPMoney)) 0.0 else groupRPMoney!!.toDouble()
        val groupRPNumberValue = if (TextUtils.isEmpty(groupRPNumber)) 0 else groupRPNumber!!.toInt()
        when(groupRPType){
            // The rules are checked in order: total above 20000, then zero money or count, then a
            // per-packet share above 200 or below 0.01. For example, 100 over 3 packets gives
            // 33.33 and passes, while 0.02 over 3 gives about 0.0067 and fails the 0.01 rule.
            1->{
                tv_money.text = "¥" + df.format(groupRPMoneyValue)
                if (groupRPMoneyValue > 20000) {
                    showGroupRPLimitDes(true, "单次支付总额不可超过20000元")
                    changeSubmitBtnStatus(false)
                } else if (groupRPMoneyValue.toDouble() == 0.0 || groupRPNumberValue == 0) {
                    changeSubmitBtnStatus(false)
                } else if (groupRPMoneyValue / groupRPNumberValue > 200) {
                    showGroupRPLimitDes(true, "单个红包金额不可超过200元")
                    changeSubmitBtnStatus(false)
                }else if (groupRPMoneyValue / groupRPNumberValue < 0.01) {
                    showGroupRPLimitDes(true, "单个红包金额不可小于0.01元")
                    changeSubmitBtnStatus(false)
                }else {
                    showGroupRPLimitDes(false, null)
                    changeSubmitBtnStatus(true)
                }
            }
            // The shown total is money times count, so 5 per packet times 4 gives ¥20.00. Besides
            // zero, only the per-packet cap of 200 is checked here.
            2->{
                tv_money.text = "¥" + df.format(groupRPMoneyValue * groupRPNumberValue)
                if (groupRPMoneyValue.toDouble() == 0.0 || groupRPNumberValue == 0) {
                    changeSubmitBtnStatus(false)
                } else if (groupRPMoneyValue > 200) {
                    showGroupRPLimitDes(true, "单个红包金额不可超过200元")
                    changeSubmitBtnStatus(false)
                }else {
                    showGroupRPLimitDes(false, null)
                    changeSubmitBtnStatus(true)
                }
            }
        }

    }

    // The button's alpha and isClickable are changed together, so the look always matches whether
    // taps are taken.
    fun changeSubmitBtnStatus(status: Boolean) {
        if (status) {
            btn_alipay_rp_submit.alpha = 1.0f
            btn_alipay_rp_submit.isClickable = true
        } else {
            btn_alipay_rp_submit.alpha = 0.5f
            btn_alipay_rp_submit.isClickable = false
        }
    }

    // INVISIBLE, unlike GONE, keeps the message's space in the layout when hidden.
    private fun showGroupRPLimitDes(show: Boolean, des: String?) {
        if (!show) {
            tv_group_rp_limit_des.visibility = View.INVISIBLE
        } else {
            tv_group_rp_limit_des.visibility = View.VISIBLE
            tv_group_rp_limit_des.text = des
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.im_activity_alipay_send_red_packet
    }


    // The filter accepts only digits and one point, with no leading point, no digit after a lone
    // leading "0", at most two decimals, and a numeric cap. Returning "" drops the typed text;
    // returning dest.subSequence(dstart, dend) keeps the replaced range as it was.
    private class CashierInputFilter @JvmOverloads constructor(private var MAX_VALUE: Double = 999999.99) :
        InputFilter {
        /**
         * The pattern matches any run of digits and dots, including an empty one.
         */
        var mPattern: Pattern = Pattern.compile("([0-9]|\\.)*")

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val sourceText = source.toString()
            val destText = dest.toString()
            //验证删除等按键
            if (TextUtils.isEmpty(sourceText)) {
                // An empty source means a deletion, and returning "" lets it go ahead.
                return ""
            }
            //验证非数字或者小数点的情况
            val matcher = mPattern.matcher(source)
            if (destText.contains(POINTER)) {//已经存在小数点的情况下
                if (!matcher.matches()) {
                    return ""
                } else {
                    if (POINTER == source.toString()) {  //已经输入小数点的情况下，只能输入数字
                        return ""
                    }
                    // For example, with dest "12.3" the point is at index 2. Typing at the end
                    // gives dend 4, and 4 - 2 = 2 is allowed, giving "12.34". The next key gives
                    // dend 5, and 3 > 2 is rejected.
                    if (dend - destText.indexOf(POINTER) > POINTER_LENGTH) {//小数点后面最多两位小数
                        return dest.subSequence(dstart, dend)
                    }
                }
            } else {
                if (!matcher.matches()) {
                    return ""
                } else if ((POINTER == source.toString()) && TextUtils.isEmpty(destText)) {//首位不能输入小数点
                    return ""
                } else if (POINTER != source.toString() && ZERO == destText) {//第一位输入0时后面只能输入小数点
                    return ""
                }
            }

            //验证输入金额的大小
            val sumText = (destText + sourceText).toDouble()
            if (sumText > MAX_VALUE) {
                // For a plain insertion dstart equals dend, so this empty range means nothing is
                // inserted.
                return dest.subSequence(dstart, dend)
            }
            // The accepted text replaces the selected range, so only sourceText is returned.
            return sourceText
        }

        companion object {
            private const val POINTER_LENGTH = 2
            private const val POINTER = "."
            private const val ZERO = "0"
        }
    }
}
