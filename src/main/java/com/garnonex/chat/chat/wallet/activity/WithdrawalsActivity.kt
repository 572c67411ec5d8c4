/*
 * Runs the withdrawal screen: it shows the balance passed in through start, loads fee settings and
 * an amount limit from the server, lists the user's bank cards and lets the user pick a card and
 * an area, then sends the withdrawal once the pay password is confirmed. The companion's data must
 * be set by start before the activity builds its views. getcashinfo fills m, n and limit, which
 * the amount watcher uses to preview the net amount. queryBankInfo fills card, cardList and
 * needBind. On confirmation, needBind decides between subscribing to getCash directly and calling
 * bindcard, which binds the card with the picked area codes and then chains getCash.
 */
package com.garnonex.chat.chat.wallet.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.dhh.rxlife2.bindToLifecycle
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.main.bean.CityBean
import com.garnonex.chat.chat.picker.widget.builder.OptionsPickerBuilder
import com.garnonex.chat.chat.picker.widget.listener.OnOptionsSelectListener
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wallet.bean.CardItemBean
import com.garnonex.chat.chat.wallet.bean.GetPacketInfoBean
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.CommonUtils
import com.garnonex.chat.utils.FJsonUtils
import com.garnonex.chat.utils.MathTool
import com.garnonex.chat.utils.MoneyInputFilter
import com.garnonex.chat.utils.ResourceUtils

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.ArrayList

class WithdrawalsActivity : CommonBaseActivity() {

    /**
     * Province list parsed from the province.json asset in initData, where each entry's children
     * are its cities; while it is null the area picker shows an error and returns.
     */
    private var citys: List<CityBean>? = null
    /**
     * Province and area codes chosen in the picker; while they are empty, bindcard sends fixed
     * default codes instead.
     */
    private var card_prov = ""
    private var card_area = ""

    /**
     * Card label for the success screen, set only after a direct withdrawal succeeds; reading it
     * earlier throws because it is lateinit.
     */
    lateinit var tem: String


    override fun initView() {
        toolbar.showback().setTitle("提现")
        // Requires start to have set data first; the balance string is shown as is and later
        // parsed as a number for the remaining-balance calculation.
        findViewById<TextView>(R.id.account_balance_tv).text = data.balance

        // This filter captures the default limit of 5000; getcashinfo installs a new one once the
        // server limit arrives.
        findViewById<EditText>(R.id.withdrawals_et)
            .filters= arrayOf(MoneyInputFilter(limit))
        findViewById<EditText>(R.id.withdrawals_et).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // The preview only updates for a positive amount, so clearing the field leaves the
                // last preview on the button. Example with m = 2, n = 10 and 1000 typed: fee = 2 +
                // 1000 * 10 * 0.0001 = 3.00, and the button shows 997.00.
                if (!s.isNullOrEmpty() && s.toString().toFloat() > 0){

                    // fee = m + amount * n / 10000, rounded to cents
                    var bg = BigDecimal(m +
                            s.toString().toDouble() * n * 0.0001).
                    setScale(2, BigDecimal.ROUND_HALF_UP)
                    // The net amount is the typed amount minus the rounded fee, formatted by df to
                    // two decimals.
                    findViewById<Button>(R.id.next_btn).text = "下一步(预计到账金额:"+
                            df.format(s.toString().toDouble() - bg.toDouble()) +")"
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<LinearLayout>(R.id.change_bank_card_layout).visible()
        findViewById<TextView>(R.id.all_btn).onClick {
            // Fills the field with the whole balance; the text watcher then recomputes the
            // preview.
            findViewById<EditText>(R.id.withdrawals_et).setText(data.balance)
        }
        findViewById<LinearLayout>(R.id.area_layout).onClick {
            initAddressPicker()
        }
        findViewById<LinearLayout>(R.id.change_bank_card_layout).onClick {
            // The dialog receives cardList, including the trailing add entry built in
            // queryBankInfo. Picking a card replaces card and redraws the card row, loading images
            // only when their URLs are non-empty.
            DialogUtils.showChangeBankCardAlert(this,cardList,
                object :DialogUtils.BankCardSelectCallback{
                    override fun selected(it: CardItemBean) {
                        card = it
                        findViewById<TextView>(R.id.item_card_info_tv).text = it.card_name
                        findViewById<TextView>(R.id.item_card_num_tv).text = it.card_num
                        findViewById<TextView>(R.id.item_card_type_tv).text = it.card_stu
                        if (it.card_icon.isNotEmpty()) {
                            ImageLoaderUtils.displayCircle(
                                mContext,
                                findViewById(R.id.item_card_icon_iv),
                                it.card_icon)
                        }
                        if (it.card_bg.isNotEmpty()) {
                            ImageLoaderUtils.displayRound(
                                mContext,
                                findViewById(R.id.item_card_bg_iv),
                                it.card_bg, R.drawable.bg_default_bank_card)
                        }
                    }

                })
        }
        findViewById<Button>(R.id.next_btn).onClick {
            // Text that does not parse as a number counts as 0.0, so empty input is also rejected
            // by the minimum of 10.
            if ((findViewById<EditText>(R.id.withdrawals_et).text.toString().toDoubleOrNull() ?: 0.0) < 10){
                showErrorToast("单笔提现金额不得小于10元")
                return@onClick
            }
            // card stays uninitialized when queryBankInfo found no cards and none was picked from
            // the dialog.
            if (!::card.isInitialized){
                showErrorToast("请选择银行卡")
                return@onClick
            }
            // When needBind is set, bindcard() binds and then withdraws in one chain, once the
            // pay password is confirmed like any other withdrawal.
            SendRPCheckPayPasswordActivity.start(this,
                "¥"+findViewById<EditText>(R.id.withdrawals_et).text.toString(),
                object :SendRPCheckPayPasswordActivity. OpenRPCallback{
                    override fun onResult(result: SendRPCheckPayPasswordActivity.CallbackResult) {

                        // Status "0" means the password was verified; any other status is shown to
                        // the user as the toast text itself.
                        when (result.status) {
                            //验证成功
                            "0" -> {
                                // The direct path subscribes here; the bind path subscribes inside
                                // bindcard, which has its own success handling.
                                if (needBind) bindcard() else getCash().compose(RxHelper.applySchedulers()).bindToLifecycle(this@WithdrawalsActivity).subscribe(object : BaseSubscriber<SimpleRes>() {
                                    override fun onError(e: Throwable) {
                                        super.onError(e)
                                        showErrorToast("绑卡失败:${e.message}")
                                    }

                                    override fun _onNext(result: SimpleRes) {
                                        if (result.code == 200) {
                                            showPostToast("提现成功")
                                            // The label keeps only the last four characters of the
                                            // card number in parentheses after the card name, e.g.
                                            // a name followed by (1234); card_num must have at
                                            // least four characters or substring throws.
                                            tem  = card.card_name+"(" +card.card_num.substring(card.card_num.length-4,card.card_num.length)+")"
                                            // The remaining balance is computed locally as
                                            // data.balance minus the typed amount, e.g. 1200 -
                                            // 1000 gives 200.00元; it is not read back from the
                                            // server.
                                            RechargeSuccessActivity.start(this@WithdrawalsActivity,df.format(data.balance.toDouble()-findViewById<EditText>(R.id.withdrawals_et).text.toString().toDouble())+"元",
                                                findViewById<EditText>(R.id.withdrawals_et).text.toString()+"元",
                                                tem)
                                            finish()
                                        }else showErrorToast("绑卡失败:${result.message}")
                                    }
                                })
                            }
                            else -> showErrorToast(result.status)
                        }
                    }
                },true)
        }
        getcashinfo()
    }

    /**
     * Fee settings from getcashinfo; while both are 0 the preview shows no fee.
     */
    var m = 0f
    var n = 0f
    /**
     * Selected withdrawal card, set by queryBankInfo to the first card or by the change dialog,
     * and read by getCash and bindcard.
     */
    lateinit var card:CardItemBean
    /**
     * Set when the first queried card has is_main_card equal to "0"; nothing in this class sets it
     * back to false.
     */
    var needBind = false
    /**
     * Maximum amount given to MoneyInputFilter; getcashinfo replaces it with the server value.
     */
    var limit = 5000.0
    /**
     * Always two decimals and at least one integer digit, e.g. 0.5 becomes 0.50.
     */
    private val df = DecimalFormat("######0.00")

    /**
     * Binds the selected card using its last four characters and the picked area codes, then
     * chains the withdrawal only on a 200 reply. A non-200 reply is dropped by filter after
     * re-querying the card list, which resets card to the first card, so no withdrawal is sent. On
     * success the screen closes and opens the wallet detail screen instead of the success screen
     * used by the direct path.
     */
    fun bindcard(){
        Api.getDefault().checksms(createMap("action" to "bindcard","user_cust_id" to UserCache.getUserCustId(),"card_type" to 1,
            "card_no" to card.card_num.substring(card.card_num.length-4).trim(),"card_prov" to card_prov.ifEmpty { "0011" },"card_area" to card_area.ifEmpty { "1100" })).compose(RxHelper.applySchedulers())
            .filter {
                if (it.code != 200) {
                    queryBankInfo()
                    showErrorToast("绑卡失败:${it.message}")
                }
                it.code == 200
            }
            .flatMap {
                // getCash is built inside flatMap, so the amount is read from the field when the
                // bind reply arrives, not when the user confirmed.
                getCash().compose(RxHelper.applySchedulers())
            }.bindToLifecycle(this).subscribe(object : BaseSubscriber<SimpleRes>() {
                override fun onError(e: Throwable) {
                    showErrorToast("提现失败:${e.message}")
                }
                override fun _onNext(result: SimpleRes) {
                    if (result.code == 200) {
                        showPostToast("提现成功")
                        finish()
                        CloudWalletDetailActivity.start(this@WithdrawalsActivity)

                    }else showErrorToast("提现失败:${result.message}")
                }
            })
    }

    /**
     * Builds the withdrawal request without subscribing to it; callers add schedulers and
     * subscribe. The amount is read from the field at call time, parsed to Double and converted by
     * MathTool.changeY2F, and the card number is cut to its last four characters, so the field
     * must hold a number and card must be set.
     */
    fun getCash() = Api.getDefault().checksms(createMap("action" to "getCash","user_cust_id" to UserCache.getUserCustId(),
        "ipAddr" to CommonUtils.getIPAddress(true),"mac" to CommonUtils.getMac(this),"devType" to 2,
        "trans_amt" to MathTool.changeY2F(findViewById<EditText>(R.id.withdrawals_et).text.toString().toDouble()),"card_type" to card.card_type,"card_no" to card.card_num.substring(card.card_num.length-4).trim(),"cash_type" to "T0"))

    /**
     * Loads withdrawal settings: the fee text shown under the field, m and n for the preview, and
     * the amount limit.
     */
    private fun getcashinfo(){
        Api.getDefault().resetPayPassword(createMap("action" to "getcashinfo")).compose(RxHelper.applySchedulers())
            .bindToLifecycle(this)
            .subscribeWith(object :BaseSubscriber<SimpleRes>(){
                override fun _onNext(result: SimpleRes?) {
                    if (result != null&& result.code == 200){
                        // A key missing from the map becomes the string "null" and then fails to
                        // parse as a number.
                        var tem = FJsonUtils.json2Map(result.data)
                        // Turns literal backslash-n sequences in the server text into real line
                        // breaks.
                        findViewById<TextView>(R.id.charge_tv).text = tem["getcash"].toString().replace("\\n","\n")
                        m = tem["money_m"].toString().toFloat()
                        n = tem["money_n"].toString().toFloat()
                        limit = tem["money_limit"].toString().toDouble()
                        // The filter is rebuilt because the one set in initView captured the old
                        // limit value.
                        findViewById<EditText>(R.id.withdrawals_et).filters = arrayOf(MoneyInputFilter(limit))
                    }else showErrorToast(result?.message)
                }
            })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_withdrawals
    }

    companion object {
        /**
         * Passes the wallet info to the new activity through a static field rather than the
         * Intent, so it must be set before the activity is created.
         */
        lateinit var data: GetPacketInfoBean
        @JvmStatic
        fun start(context: Activity, payUserInfo: GetPacketInfoBean) {
            val intent = Intent(context, WithdrawalsActivity::class.java)
            data = payUserInfo
            context.startActivity(intent)
        }
    }

    override fun initData() {
        // The cast is unchecked; citys is read only by the area picker.
        citys = FJsonUtils.str2JsonArray(ResourceUtils.readStringFromAssert("province.json"),CityBean::class.java) as List<CityBean>
        queryBankInfo()
    }

    /**
     * Queries the bound cards. When the list is not empty, it shows the first card, selects it as
     * card and rebuilds cardList; an empty or null reply leaves card and cardList untouched.
     */
    private fun queryBankInfo(){
        Api.getDefault().cardAdd(createMap("action" to "querybankinfo","user_cust_id" to UserCache.getUserCustId())).compose(RxHelper.LResults())
            .bindToLifecycle(this)
            .subscribe(object :PageSubscriber<CardItemBean>(){
                override fun _onNext(result: MutableList<CardItemBean>?) {
                    if (result ==  null||result.size == 0)return
                    if (result[0].is_main_card == "0") needBind = true
                    findViewById<TextView>(R.id.item_card_info_tv).text = result[0].card_name
                    findViewById<TextView>(R.id.item_card_num_tv).text = result[0].card_num
                    findViewById<TextView>(R.id.item_card_type_tv).text = result[0].card_stu
                    if (result[0].card_icon.isNotEmpty()) {
                        ImageLoaderUtils.displayCircle(
                            mContext,
                            findViewById(R.id.item_card_icon_iv),
                            result[0].card_icon)
                    }
                    if (result[0].card_bg.isNotEmpty()) {
                        ImageLoaderUtils.displayRound(
                            mContext,
                            findViewById(R.id.item_card_bg_iv),
                            result[0].card_bg, R.drawable.bg_default_bank_card)
                    }
                    card = result[0]
                    cardList.clear()
                    cardList.addAll(result)
                    // A sentinel entry appended after the real cards for the change-card dialog.
                    cardList.add(CardItemBean("add","0"))
                }

            })
    }

    var cardList:MutableList<CardItemBean> = mutableListOf()

    private var options1Items: List<CityBean> = ArrayList()
    private val options2Items = ArrayList<List<CityBean.ChildrenBean>>()
    private val options2Show = ArrayList<MutableList<String>>()

    /**
     * Builds two picker levels from citys: the provinces, and for each province the list of its
     * city region names. The chosen indexes map back into options1Items and options2Items to set
     * the area label and the province and area codes that bindcard later sends.
     */
    private fun initAddressPicker() {

        if (citys == null) {
            showErrorToast("加载数据失败！")
            return
        }
        options1Items = citys!!
        for (i in citys!!.indices) {//遍历省份
            val cityList: MutableList<String> = ArrayList()//该省的城市列表（第二级）
            options2Items.add(citys!![i].children)
            for (c in citys!![i].children) {//遍历该省份的所有城市
                cityList.add(c.region)
            }
            options2Show.add(cityList)
        }

        //条件选择器
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            findViewById<TextView>(R.id.area_tv).text = options1Items[options1].pickerViewText + "-" + options2Items[options1][option2].region

            card_prov = options1Items[options1].code
            card_area = options2Items[options1][option2].code
        })
            .setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK) //设置被选中项的颜色
            .setContentTextSize(20)
            .setCancelText("取消")
            .setSubmitText("确认")
            .setSubmitColor(R.color.color_8)
            .setSubmitColor(R.color.color_8)
            .setCancelColor(R.color.color_2)
            .setSelectOptions(0, 0) //设置默认选中项
            .build<Any>()

        // options2Show holds strings; the cast to MutableList<Any> only passes because generic
        // types are erased at runtime.
        pvOptions.setPicker(options1Items, options2Show as List<MutableList<Any>>?)//二级选择器
        pvOptions.show()
    }
}
