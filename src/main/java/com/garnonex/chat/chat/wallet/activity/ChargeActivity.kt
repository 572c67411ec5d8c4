/*
 * Runs the top-up screen. On load it makes three requests, each bound to the activity lifecycle:
 * the user's bound cards, the preset amounts with their description text, and the wallet balance.
 * The first card returned becomes the default card, and the full list feeds the card picker.
 * Tapping a grid cell stores the chosen amount. Confirm sends the card fields and that amount to
 * CardConfirmActivity. If no card is bound, the screen opens AddCardActivity and closes itself.
 */
package com.garnonex.chat.chat.wallet.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import com.dhh.rxlife2.RxLife
import com.dhh.rxlife2.bindToLifecycle
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wallet.adapter.MoneyAdapter
import com.garnonex.chat.chat.wallet.bean.CardItemBean
import com.garnonex.chat.chat.wallet.bean.GetPacketInfoBean
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.FJsonUtils
import kotlinx.android.synthetic.main.activity_charge.*
import kotlin.jvm.JvmStatic
import java.util.Locale

/**
 * 充值
 */
class ChargeActivity : CommonBaseActivity() {

    /**
     * Holds the bound cards plus one trailing entry built from "add" and "0". It stays empty until
     * queryBankInfo succeeds, so a picker opened before then gets an empty list.
     */
    private var cardList: MutableList<CardItemBean> = ArrayList()
    /**
     * Set either from the first card returned by queryBankInfo or from the picker.
     */
    lateinit var card : CardItemBean
    lateinit var adapter : MoneyAdapter
    lateinit var money : String

    companion object {

        @JvmStatic
        fun start(context : Activity) {
            context.startActivity(Intent(context, ChargeActivity::class.java))
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_charge
    }

    override fun initView() {
        toolbar.showback().setTitle("充值")
        withdrawals_title_tv.text = "充值金额"
        next_btn.text = "确认充值"
        all_btn.visible(false)
        change_bank_card_layout.visible(true)

        next_btn.onClick {
            // money is set only by tapping a grid cell, so this guard keeps the lateinit read from
            // throwing before any amount is picked. It also waits until card is set by
            // queryBankInfo or the card picker.
            if(::money.isInitialized && money.isNotEmpty() && ::card.isInitialized) {
                // The amount is formatted with two decimals: "100" becomes 100.0 and then
                // "100.00". Locale.US keeps a dot as the decimal separator whatever the device
                // locale is.
                CardConfirmActivity.startWithMobile(this, card.user_cust_id, card.user_mobile, card.card_num, String.format(Locale.US, "%.2f", money.toFloat()), card.card_type)
            }else{
                showErrorToast("请输入正确充值金额")
            }
        }

        change_bank_card_layout.onClick {
            // 银行卡选择
            DialogUtils.showChangeBankCardAlert(this, cardList, object : DialogUtils.BankCardSelectCallback {
                override fun selected(newCard: CardItemBean) {
                    // This replaces the card passed on confirm and the card views show it.
                    this@ChargeActivity.card = newCard
                    item_card_info_tv.text = newCard.card_name
                    item_card_num_tv.text = newCard.card_num
                    item_card_type_tv.text = newCard.card_stu
                    if(newCard.card_icon.isNotEmpty())
                        ImageLoaderUtils.displayCircle(mContext, item_card_icon_iv, newCard.card_icon)
                    if(newCard.card_bg.isNotEmpty())
                        ImageLoaderUtils.displayRound(mContext, item_card_bg_iv, newCard.card_bg, R.drawable.bg_default_bank_card)
                }
            })
        }

        adapter = MoneyAdapter(this)
        money_rv.adapter = adapter
        // Lays out the preset amounts in three columns.
        money_rv.layoutManager = GridLayoutManager(this, 3)
        // Marks the tapped cell as selected, then stores its item as the amount. The cast to
        // String holds because getcashinfo fills the adapter with strings from split.
        money_rv.setOnItemClickListener { recyclerView, view, position, l ->
            adapter.setCurrentSelect(position)
            money = adapter.getItem(position) as String
        }
    }

    override fun initData() {
        // The three requests are not chained, so their callbacks may arrive in any order.
        // getcashinfo writes into the adapter that initView creates.
        queryBankInfo()
        getcashinfo()
        //刷新余额
        getwalletDetail()
    }

    /**
     * 银行卡信息查询
     */
    private fun queryBankInfo() {
        val sp = createMap("action" to "querybankinfo",
                "user_cust_id" to UserCache.getUserCustId())

        Api.getDefault().cardAdd(sp)
                .compose(RxHelper.LResults())
                .bindToLifecycle(this)
                .subscribe(object : PageSubscriber<CardItemBean>() {
                    override fun _onNext(result: MutableList<CardItemBean>?) {
                        // A null list shows an error and closes the screen. An empty list sends
                        // the user to bind a card first, then closes.
                        if (result == null) {
                            showErrorToast("数据异常，请重试")
                            finish()
                        } else if(result!!.size == 0) {
                            AddCardActivity.start(this@ChargeActivity)
                            showErrorToast("尚未绑定银行卡，无法使用充值功能")
                            finish()
                        }else{

                            // The first card is shown in the card views as the default selection.
                            item_card_info_tv.text = result!![0].card_name
                            item_card_num_tv.text = result!![0].card_num
                            item_card_type_tv.text = result!![0].card_stu

                            if(result!![0].card_icon.isNotEmpty())
                                ImageLoaderUtils.displayCircle(mContext, item_card_icon_iv, result!![0].card_icon)

                            if(result!![0].card_bg.isNotEmpty())
                                ImageLoaderUtils.displayRound(mContext, item_card_bg_iv, result!![0].card_bg, R.drawable.bg_default_bank_card)

                            card = result!![0]

                            // Clearing first keeps a repeated query from duplicating cards or the
                            // trailing entry.
                            cardList.clear()
                            cardList.addAll(result!!)
                            cardList.add(CardItemBean("add", "0"))
                        }
                    }

                })
    }

    /**
     * 获取充值金额
     */
    private fun getcashinfo() {
        val sp = createMap("action" to "getcashinfo")

        Api.getDefault().resetPayPassword(sp)
                .compose(RxHelper.applySchedulers())
                .bindToLifecycle(this)
                .subscribeWith(object : BaseSubscriber<SimpleRes>() {
                    override fun _onNext(result: SimpleRes?) {
                        if(result != null && result.code == 200) {
                            // The data string is parsed into a map. Its "charge_list" value is
                            // comma-separated, so "50,100,200" yields three cells: "50", "100" and
                            // "200".
                            var map = FJsonUtils.json2Map(result.data)

                            adapter.clearData()
                            // Clearing first replaces the amounts rather than appending to an
                            // earlier set.
                            adapter.addDataEnd(map["charge_list"].toString().split(","))

                            // Turns each literal backslash-n sequence in the description into a
                            // real line break.
                            charge_tv.text = map["describe"].toString().replace("\\n", "\n")

                        } else {
                            // Covers both a null response and a code other than 200, showing the
                            // response message when there is one.
                            showErrorToast(result?.message)
                        }
                    }

                })
    }

    private fun getwalletDetail() {
        val sp = createMap("action" to "getpacketinfo")
        Api.getDefault().walletDetails(sp)
                .compose(RxLife.with(this).bindToLifecycle())
                .compose(RxHelper.handleResults())
                .subscribe(object : BaseSubscriber<GetPacketInfoBean>(false) {
                    override fun _onNext(result: GetPacketInfoBean?) {
                        // A null response leaves the balance text empty instead of throwing.
                        account_balance_tv.text = result?.balance
                    }

                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The screen closes only when the request code is 55 and the result code is 911 together.
        // Every other result leaves it open.
        if(resultCode == 911 && requestCode == 55) {
            finish()
        }
    }
}
