/*
 * Lists the bound cards from walletQuery and binds new ones with bindCard. loadCards runs when the
 * screen opens, and again after a bind when no business is waiting. A bind made for a payment
 * instead reloads that payment's cards through getAllCardList and closes.
 */
package com.fenretix.sdk.wepay.ui.activity

import a.a.a.a.b.Constants

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.bean.RequestBean

/**
 * 我的银行卡: the bound cards and a form to bind another. Opened to bind a card for a payment
 * ("businessCode" set), it returns to that payment once the card is bound.
 */
class BankCardActivity : WepayBaseActivity() {
    override val layoutId = R.layout.wepay_activity_bank_card
    override val defaultTitle = "我的银行卡"

    override fun initView() {
        findViewById<View>(R.id.wepay_next).setOnClickListener {
            val number = text(R.id.wepay_card_number)
            val phone = text(R.id.wepay_phone)
            // Checks the input locally only: at least 12 card characters and exactly 11 phone
            // characters. A 16-digit card with an 11-digit phone passes.
            if (number.length < 12 || phone.length != 11) {
                toast("请输入正确的银行卡号和预留手机号")
                return@setOnClickListener
            }
            request(api.bindCard(RequestBean.BindCard(Constants.token, number, phone))) {
                toast("绑卡成功")
                // A non-empty businessCode comes from CheckPwdActivity with sourceType 1. In that
                // case the payment's card list is refreshed instead of this one.
                if (businessCode.isNotEmpty()) {
                    walletPay.getAllCardList(businessCode, "")
                    finish()
                } else {
                    loadCards()
                }
            }
        }
        loadCards()
    }

    private fun loadCards() {
        request(api.walletQuery(RequestBean.IsEncryption(true))) { result ->
            val list = findViewById<LinearLayout>(R.id.wepay_card_list)
            // Clears the old rows first, so a reload after binding does not repeat cards.
            list.removeAllViews()
            result.cardList?.forEach { card ->
                val item = TextView(this)
                item.setPadding(32, 24, 32, 24)
                // A null bankCardNumberDesc is left out.
                item.text = "${card.bankName} ${card.bankCardNumberDesc ?: ""}"
                list.addView(item)
            }
            // The empty hint shows when the reply has no cardList or an empty one.
            findViewById<View>(R.id.wepay_empty).visibility = if (list.childCount == 0) View.VISIBLE else View.GONE
        }
    }
}
