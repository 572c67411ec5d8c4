/*
 * Shows the result of a wallet request by copying the balance, amount and card text from the
 * intent extras into the layout. Its single button opens the cloud wallet detail screen and
 * finishes this one, so back does not return here.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context

import com.garnonex.chat.R
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity

import kotlinx.android.synthetic.main.activity_recharge_success.*

import org.jetbrains.anko.startActivity

class RechargeSuccessActivity : CommonBaseActivity() {

    lateinit var monemy:String
    lateinit var balance:String
    lateinit var card:String

    override fun initView() {
        toolbar.showback().setTitle("提现申请")
    }


    override fun initData() {
        recharge_balance_tv.text = intent.getStringExtra(BALANCE)
        recharge_monemy_tv.text = intent.getStringExtra(MONEY)
        recharge_card_tv.text = intent.getStringExtra(CARD)
        next_btn.onClick {
            CloudWalletDetailActivity.start(this@RechargeSuccessActivity)
            finish()
        }
    }

    override fun setLayoutId() = R.layout.activity_recharge_success

    /**
     * These keys are shared by start, which writes the extras, and initData, which reads them
     * back.
     */
    companion object {
        const val BALANCE = "balance"
        const val MONEY = "money"
        const val CARD = "card"
        @JvmStatic
        fun start(context: Context, balance: String, money: String, card: String) {
            context.startActivity<RechargeSuccessActivity>(
                    BALANCE to balance,
                    MONEY to money,
                    CARD to card)
        }
    }
}
