/*
 * Builds the screen for sending a WePay red packet, either to one target (type 1) or to a group,
 * where the group form switches between a lucky packet with a total amount and a normal packet
 * with a per-packet amount. Text watchers on the amount and count fields run the limit checks,
 * which write a two-decimal total into tv_money and enable or grey out the submit button. On
 * submit, sendRP turns that displayed total into cents, builds a signed order map and posts it
 * through Api. On a 200 reply it hands the returned token to WalletPay, whose callback closes the
 * screen or resets the button.
 */
package com.garnonex.chat.chat.wepay

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dhh.rxlife2.bindToLifecycle
import com.velnetor.tools.utils.KeyboardUtil
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.orderId
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.MapUtils
import com.garnonex.chat.utils.MoneyInputFilter
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.utils.FJsonUtils
import com.garnonex.chat.wepay.constant.Constants

import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.bean.AuthType

import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import skin.support.widget.SkinCompatButton
import skin.support.widget.SkinCompatEditText

class WePaySendRedPacketActivity : CommonBaseActivity() {

    /**
     * 1 sends to a single target and any other value sends to a group; read from the "type" extra
     * in initView, defaulting to 1.
     */
    private var type = 0
    /**
     * Group mode: 1 is the lucky packet, whose amount field holds the total, and 2 is the normal
     * packet, whose field holds the amount per packet. Starts at 1, matching the luckyFilters set
     * on the group amount field in initData.
     */
    private var groupRPType = 1
    /**
     * Raw text of the group amount field, copied in by its watcher; null or empty counts as 0 in
     * checkGroupRPLimit.
     */
    private var groupRPMoney: String?=null
    /**
     * Raw text of the group count field; it stays "1" until that field is edited, and sendRP sends
     * it as the packet count.
     */
    private var groupRPNumber = "1"
    private var targetWalletId:String?=null

    /**
     * Always writes two decimals with a dot separator because of Locale.US. sendRP depends on this
     * when it strips the dot from tv_money to get cents, e.g. 12.5 formats as 12.50 and becomes
     * 1250.
     */
    private val df = DecimalFormat("######0.00", DecimalFormatSymbols(Locale.US))

    // 金额格式过滤器
    private val commonFilters = arrayOf<InputFilter>(MoneyInputFilter(20000.0))
    // 群拼手气红包金额格式过滤器
    private val luckyFilters = arrayOf<InputFilter>(MoneyInputFilter(200.0))
    // 群红包数量过滤器
    private val numberFilters = arrayOf<InputFilter>(MoneyInputFilter(100.0))

    override fun setLayoutId(): Int {
        return R.layout.im_activity_alipay_send_red_packet
    }

    override fun initView() {
        val intent = intent
        type = intent.getIntExtra("type", 1)
        targetWalletId = intent.getStringExtra("targetId")

        toolbar.showback().setLeftButtonOnClickLinster( View.OnClickListener {
            KeyboardUtil.hideKeyboard(this)
            finish()
        })

        toolbar.setBackgroundResource(R.color.alipay_titlebar_color)
        toolbar.setTitle("发微包")
        toolbar.getTitleTv().setTextColor(getResources().getColor(R.color.text_color_white))
        val img = getResources().getDrawable(R.drawable.im_back_white)
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight())
        toolbar.leftButton.setCompoundDrawables(img, null, null, null)

        setStatusBarColor(R.color.alipay_titlebar_color)

        var privateRPLayout = findViewById<LinearLayout>(R.id.private_rp_layout)
        var groupRPLayout = findViewById<LinearLayout>(R.id.group_rp_layout)
        var lucky = getResources().getDrawable(R.drawable.alipay_rp_lucky)
        var normal = getResources().getDrawable(R.drawable.alipay_rp_normal)

        // Only one of the two forms is shown. The group form also shows the member count from the
        // "gruopnumber" extra, which is 0 when absent.
        if (1 == type) {
            // 发送单发红包
            privateRPLayout.visibility = View.VISIBLE
            groupRPLayout.visibility = View.GONE
        } else {
            // 发送群组红包
            privateRPLayout.visibility = View.GONE
            groupRPLayout.visibility = View.VISIBLE
            val tvMemberNum = findViewById<TextView>(R.id.tv_group_people_number)
            tvMemberNum.text = "本群共有" + intent.getIntExtra("gruopnumber", 0) + "人"

            // 切换群红包类型
            findViewById<TextView>(R.id.tv_group_change_rp_type).setOnClickListener{
                // Toggles between the two group modes. groupRPType is changed before the field is
                // cleared, so the watcher fired by setText("") re-runs checkGroupRPLimit under the
                // new mode with an empty amount, which greys out submit.
                if (1 == groupRPType) {
                    findViewById<TextView>(R.id.tv_group_change_rp_type_des).text = "当前为普通红包，"
                    findViewById<TextView>(R.id.tv_group_change_rp_type).text = "改为拼手气红包"
                    findViewById<TextView>(R.id.tv_group_amount_title).setCompoundDrawablesWithIntrinsicBounds(normal, null, null,null)
                    findViewById<TextView>(R.id.tv_group_amount_title).text = "单个金额"

                    groupRPType = 2
                    // 清空之前的输入
                    findViewById<SkinCompatEditText>(R.id.et_group_rp_money).setText("")
                    // The per-packet amount field takes commonFilters, built with 20000.0; the 200
                    // cap per packet is applied in checkGroupRPLimit, not by this filter.
                    findViewById<SkinCompatEditText>(R.id.et_group_rp_money).setFilters(commonFilters)
                    checkGroupRPLimit()

                } else if (2 == groupRPType) {
                    findViewById<TextView>(R.id.tv_group_change_rp_type_des).text = "当前为拼手气红包，"
                    findViewById<TextView>(R.id.tv_group_change_rp_type).text = "改为普通红包"
                    findViewById<TextView>(R.id.tv_group_amount_title).setCompoundDrawablesWithIntrinsicBounds(lucky, null, null,null)
                    findViewById<TextView>(R.id.tv_group_amount_title).text = "总金额"
                    groupRPType = 1
                    // 清空之前的输入
                    findViewById<SkinCompatEditText>(R.id.et_group_rp_money).setText("")
                    // Back in lucky mode the field takes luckyFilters, built with 200.0, the same
                    // filters initData sets.
                    findViewById<SkinCompatEditText>(R.id.et_group_rp_money).setFilters(luckyFilters)
                    checkGroupRPLimit()
                }
            }
        }

        findViewById<SkinCompatButton>(R.id.btn_alipay_rp_submit).onClick {
            sendRP();
        }
        // The button starts greyed out; only a passing limit check turns it on.
        changeSubmitBtnStatus(false)
    }

    override fun initData() {
        // Each field gets its filters before its watcher is attached. Every edit then re-runs the
        // matching limit check, which keeps tv_money and the button state in step with the input.
        findViewById<SkinCompatEditText>(R.id.et_private_money).setFilters(commonFilters)
        findViewById<SkinCompatEditText>(R.id.et_group_rp_money).setFilters(luckyFilters)
        findViewById<SkinCompatEditText>(R.id.et_group_rp_number).setFilters(numberFilters)

        findViewById<SkinCompatEditText>(R.id.et_private_money).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                checkPrivateRPLimit(s.toString())
            }
        })

        findViewById<SkinCompatEditText>(R.id.et_group_rp_money).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The text is stored in a field because checkGroupRPLimit reads state instead of
                // taking an argument, which lets the type toggle call it too.
                groupRPMoney = s.toString()
                checkGroupRPLimit()
            }
        })

        findViewById<SkinCompatEditText>(R.id.et_group_rp_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // An emptied count field reads as 0 in the check and disables submit.
                groupRPNumber = s.toString()
                checkGroupRPLimit()
            }
        })

        // Focuses whichever amount field is visible, puts the cursor at its end and pops up the
        // keyboard.
        if (1 == type) {
            findViewById<SkinCompatEditText>(R.id.et_private_money).isFocusable = true
            findViewById<SkinCompatEditText>(R.id.et_private_money).isFocusableInTouchMode = true
            findViewById<SkinCompatEditText>(R.id.et_private_money).requestFocus()
            findViewById<SkinCompatEditText>(R.id.et_private_money).setSelection(findViewById<SkinCompatEditText>(R.id.et_private_money).text!!.length)
            // 这里调用显示键盘界面
            KeyboardUtil.popInputMethod(findViewById<SkinCompatEditText>(R.id.et_private_money))
        } else {
            findViewById<SkinCompatEditText>(R.id.et_group_rp_money).isFocusable = true
            findViewById<SkinCompatEditText>(R.id.et_group_rp_money).isFocusableInTouchMode = true
            findViewById<SkinCompatEditText>(R.id.et_group_rp_money).requestFocus()
            findViewById<SkinCompatEditText>(R.id.et_group_rp_money).setSelection(findViewById<SkinCompatEditText>(R.id.et_private_money).text!!.length)
            // 这里调用显示键盘界面
            KeyboardUtil.popInputMethod(findViewById<SkinCompatEditText>(R.id.et_group_rp_money))
        }
    }


    /**
     * 检查单发红包限制, 红包总额必须在0~200元之间
     */
    private fun checkPrivateRPLimit(moneyString: String) {
        // Empty text reads as 0.0, shown as ¥0.00 with submit disabled. The valid range is above 0
        // up to and including 200, e.g. 200.00 passes and 200.01 shows the limit mark.
        val money = if (TextUtils.isEmpty(moneyString)) 0.0 else java.lang.Double.valueOf(moneyString)
        // tv_money is where sendRP reads the amount to submit, so it is rewritten on every edit.
        findViewById<TextView>(R.id.tv_money).text = "¥" + df.format(money)
        if (money > 0 && money <= 200) {
            changeSubmitBtnStatus(true)
            findViewById<TextView>(R.id.tv_private_money_limit_mark).visibility = View.INVISIBLE
        } else {
            changeSubmitBtnStatus(false)
            findViewById<TextView>(R.id.tv_private_money_limit_mark).visibility = View.VISIBLE
        }
    }

    /**
     * 检查群红包限制, 群拼手气红包，1、红包总额不可超过200元，2、单个红包金额在0.01~200元之间<br></br>
     * 群普通红包，单个红包金额不可超过200元<br></br>
     */
    private fun checkGroupRPLimit() {

        // Both values come from the fields filled by the watchers; an empty amount or count is
        // treated as 0.
        val money = if (TextUtils.isEmpty(groupRPMoney)) 0.0 else java.lang.Double.valueOf(groupRPMoney!!)
        val number = if (TextUtils.isEmpty(groupRPNumber)) 0 else Integer.valueOf(groupRPNumber)

        when (groupRPType) {
            1 -> {
                // 拼手气红包
                val total = money
                // In lucky mode the typed value is already the total, so it is displayed as typed.
                findViewById<TextView>(R.id.tv_money).text = "¥" + df.format(total)
                if (total > 200) {
                    showGroupRPLimitDes(true, "单次支付总额不可超过200元")
                    changeSubmitBtnStatus(false)
                    return
                }

                // A zero total or count only disables submit. Because this test runs before the
                // division, number is never 0 there.
                if (total == 0.0 || number == 0) {
                    changeSubmitBtnStatus(false)
                    return
                }

                // Average per packet, e.g. 1.00 over 200 packets is 0.005, which fails the 0.01
                // minimum below, while 150 over 1 packet is 150 and passes.
                val perPacketMoney = total / number

                if (perPacketMoney > 200) {
                    showGroupRPLimitDes(true, "单个红包金额不可超过200元")
                    changeSubmitBtnStatus(false)
                    return
                }

                if (perPacketMoney < 0.01) {
                    showGroupRPLimitDes(true, "单个红包金额不可小于0.01元")
                    changeSubmitBtnStatus(false)
                    return
                }

                showGroupRPLimitDes(false, null)
                changeSubmitBtnStatus(true)
            }

            2 -> {
                // 普通红包
                var total = money
                // Normal mode displays money times count, e.g. 5.00 for 3 packets shows ¥15.00,
                // and that product is what sendRP submits as the total.
                total *= number.toDouble()
                findViewById<TextView>(R.id.tv_money).text = "¥" + df.format(total)

                // The zero test uses the per-packet money, and the 200 cap below applies to one
                // packet, not to the product.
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
    }

    private fun sendRP() {
        try {
            // Reads the displayed total back in cents: "¥15.00" loses the symbol to give "15.00",
            // then the dot to give "1500". This relies on df writing two decimals with a dot, and
            // a parse failure lands in the catch below.
            val amount = findViewById<TextView>(R.id.tv_money).text.subSequence(1, findViewById<TextView>(R.id.tv_money).text.length).toString().replace(".", "").toInt()
            // Greyed out while the request runs. The error path, both reply branches and the catch
            // each turn it back on.
            changeSubmitBtnStatus(false)
            var type_ = "2"
            var summary_ = "恭喜发财，大吉大利！"
            var packet_count = "1"
            // Maps the screen mode to the order type: "2" for a single packet, "1" for group lucky
            // and "0" for group normal. A group mode other than 1 or 2 keeps "0".
            when(type){
                1 ->{type_="2"
                    if (!TextUtils.isEmpty(findViewById<SkinCompatEditText>(R.id.et_private_summary).text)) {
                        summary_ = "${findViewById<SkinCompatEditText>(R.id.et_private_summary).text}"
                    }
                }
                else ->{type_="0"
                    if (1== groupRPType) {
                        type_="1"
                    } else if (2== groupRPType) {
                        type_="0"
                    }
                    // The count the validation used: "1" until the count field is edited.
                    packet_count = groupRPNumber
                    if (!TextUtils.isEmpty(findViewById<SkinCompatEditText>(R.id.et_group_summary).text)) {
                        summary_ = "${findViewById<SkinCompatEditText>(R.id.et_group_summary).text}"
                    }
                }
            }
            // "amount" is first put as integer cents, then replaced by its string form in the two
            // group cases.
            val map = Api.createMap()
            map.put("action","createrporder")
            map.put("touserid",  targetWalletId)
            map.put("type", type_)
            map.put("name", "微包")
            // The summary is URL-encoded as UTF-8 before it goes into the map, so the signature
            // covers the encoded text.
            map.put("summary", URLEncoder.encode(summary_, "UTF-8"))
            map.put("amount", amount)
            map.put("unit", packet_count)
            val user = UserCache.getUser()
            map.put("fromuserid", user.userid)
            map.put("requestId", "${orderId}")
            map.put("merchantId", Constants.merchantId)
            map.put("walletId", Constants.walletId)

            when (type_) {
                "2" -> {
                    // 单发红包
                    map.put("singleAmount", "${amount}") // 单个红包金额，数字格式，单位为分，例如50表示5毛
                    map.put("packetType", "ONE_TO_ONE")
                    map.put("packetCount", "1")
                }
                "1" -> {
                    // 群拼手气红包
                    map.put("amount", "${amount}") // 总金额，数字格式，单位为分，例如10000表示100元
                    map.put("packetType", "GROUP_LUCK")
                }
                "0" -> {
                    // 群普通红包
                    val num = packet_count.toInt()
                    map.put("amount", "${amount}")
                    map.put("singleAmount", "${amount / num}") // 单个红包金额，数字格式，单位为分，例如50表示5毛
                    map.put("packetType", "GROUP_NORMAL")
                }
            }
            // Overwrites the "1" set in the single case; packet_count is still "1" there and holds
            // the group count otherwise.
            map.put("packetCount", "${packet_count}") // 红包个数
            map.put("currency", "CNY")
            map.put("notifyUrl", Constants.BASE_URL+"${Constants.redPacketNotifyServlet}")
            // The sign is computed from the map as built so far, so it must stay the last put
            // before the request.
            map.put("sign", MapUtils.getSign(map))
            // The subscription is bound to this activity's lifecycle through bindToLifecycle.
            Api.getDefault().wepay(map).compose(RxHelper.applySchedulers())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<SimpleRes>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        changeSubmitBtnStatus(true)
                        showErrorToast("失败:" + e.message)
                    }

                    override fun _onNext(t: SimpleRes) {
                        // Only code 200 goes on to payment; any other code turns submit back on
                        // and shows the server's message.
                        if (200==t.code) {
                            changeSubmitBtnStatus(true)
                            KeyboardUtil.hideKeyboard(this@WePaySendRedPacketActivity)
                            val walletPayAgent = WalletPay.instance
                            walletPayAgent.init(this@WePaySendRedPacketActivity)
                            walletPayAgent.setIsRandomKeyboard(false)
                            // SUCCESS and PROCESS both close the screen, CANCEL leaves it open
                            // with submit enabled, and any other status greys out submit and shows
                            // the wallet's message.
                            walletPayAgent.walletPayCallback = object : WalletPay.WalletPayCallback {
                                override fun callback(source: String?, status: String?, message: String?) {
                                    when(status){
                                        "SUCCESS" -> {
                                            finish()

                                        }
                                        "PROCESS" -> {
                                            finish()
                                        }
                                        "CANCEL" -> {
                                            changeSubmitBtnStatus(true)
                                        }
                                        else -> {
                                            changeSubmitBtnStatus(false)
                                            showErrorToast(message)
                                        }
                                    }
                                }
                            }
                            // The reply's data is parsed as JSON, and its token is passed to evoke
                            // with the same merchant and wallet constants used in the order map.
                            val param = FJsonUtils.json2Map(t.data)
                            val token = "${param.get("token")}"
                            val appId = Constants.merchantId
                            val userId = Constants.walletId
                            walletPayAgent.evoke(appId, userId, token.takeIf(String::isNotEmpty)?:"", AuthType.REDPACKET)
                        }else {
                            changeSubmitBtnStatus(true)
                            showErrorToast("失败:" + t.message)
                        }
                    }
                })

        } catch (e: Exception) {
            changeSubmitBtnStatus(true)
            showErrorToast("失败:" + e.message)
        }

    }

    /**
     * 提交按钮状态处理
     *               true: 恢复按钮
     *               false:置灰按钮
     */
    fun changeSubmitBtnStatus(status: Boolean) {
        // Greying out lowers alpha to 0.5 and also clears clickability, so the look and the touch
        // state change together.
        if (status) {
            findViewById<SkinCompatButton>(R.id.btn_alipay_rp_submit).alpha = 1f
            findViewById<SkinCompatButton>(R.id.btn_alipay_rp_submit).isClickable = true
        } else {
            findViewById<SkinCompatButton>(R.id.btn_alipay_rp_submit).alpha = 0.5f
            findViewById<SkinCompatButton>(R.id.btn_alipay_rp_submit).isClickable = false
        }
    }

    private fun showGroupRPLimitDes(show: Boolean, des: String?) {
        // Hiding uses INVISIBLE rather than GONE, so the message keeps its space in the layout.
        if (!show) {
            findViewById<TextView>(R.id.tv_group_rp_limit_des).visibility = View.INVISIBLE
            return
        }
        findViewById<TextView>(R.id.tv_group_rp_limit_des).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_group_rp_limit_des).text = des
    }
}
