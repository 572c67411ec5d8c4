/*
 * Shows the fields of one wallet transaction, taken from a MoneyListBean passed as a Serializable
 * intent extra under BEAN. initView reads the extra into bean, and initData fills the text views
 * from it. Because bean is lateinit, initView must run before initData.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context

import com.garnonex.chat.R
import com.garnonex.chat.chat.wallet.bean.MoneyListBean
import com.garnonex.chat.ktbase.CommonBaseActivity

import kotlinx.android.synthetic.main.activity_cloud_money_detail.*

import org.jetbrains.anko.startActivity

class CloudMoneyDetailActivity : CommonBaseActivity() {
    lateinit var bean: MoneyListBean

    companion object {
        const val BEAN = "MoneyListBean"
        @JvmStatic
        fun start(context: Context, bean: MoneyListBean) {
            context.startActivity<CloudMoneyDetailActivity>(
                CloudMoneyDetailActivity.BEAN to bean)
        }
    }

    override fun initData() {
        // Uses the same type rule as the list (negative means failed, even means expense, odd
        // means income), so type 2 shows 支出.
        if (bean.type < 0) { //交易失败
            money_detail_type_tv.text = "交易失败"
        } else if (bean.type % 2 == 0) { //支出
            money_detail_type_tv.text = "支出"
        } else { //收入
            money_detail_type_tv.text = "收入"
        }
        money_detail_money_tv.text = bean.amount
        money_detail_time_tv.text = bean.createdate
        money_detail_num_tv.text = bean.order_id
        money_detail_rang_tv.text = bean.change_after
        money_detail_remark_tv.text = bean.remark
    }

    override fun initView() {
        toolbar.run {
            showback()
            setTitle("详情")
        }
        // The cast throws if the extra is missing or holds another type.
        bean = intent.getSerializableExtra(CloudMoneyDetailActivity.BEAN) as MoneyListBean

    }

    override fun setLayoutId(): Int = R.layout.activity_cloud_money_detail
}
