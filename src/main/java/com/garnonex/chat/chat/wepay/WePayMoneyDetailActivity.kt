/*
 * Shows the details of one wallet transaction that is passed in as a serializable extra. start
 * puts the bean under BEAN, initView reads it back, and initData copies its fields into the
 * labels.
 */
package com.garnonex.chat.chat.wepay

import android.content.Context
import com.garnonex.chat.R
import com.garnonex.chat.chat.wepay.bean.WePayRpListBean
import com.garnonex.chat.ktbase.CommonBaseActivity
import kotlinx.android.synthetic.main.activity_wepay_money_detail.*
import org.jetbrains.anko.startActivity

class WePayMoneyDetailActivity : CommonBaseActivity() {
    override fun initData() {
        // Only DECREASE is labelled as an expense; any other direction, including null, shows
        // income.
        when(bean.direction){
            "DECREASE"-> money_detail_type_tv.text = "支出"
            else-> money_detail_type_tv.text = "收入"
        }
        money_detail_money_tv.text = bean.amount
        money_detail_time_tv.text = bean.createdate
        money_detail_num_tv.text = bean.serialNumber
        money_detail_remark_tv.text = bean.type
    }

    /**
     * initData reads this field, so it needs initView to have assigned it first.
     */
    lateinit var bean:WePayRpListBean

    override fun setLayoutId(): Int {
        return R.layout.activity_wepay_money_detail
    }

    override fun initView() {
        toolbar.showback()
        toolbar.setTitle("详情")
        // The cast throws if the extra is missing or holds another type.
        bean = intent.getSerializableExtra(BEAN) as WePayRpListBean
    }
    companion object {
        const val BEAN ="MoneyListBean"
        @JvmStatic
        fun start(context: Context, bean: WePayRpListBean) {
            // Anko's startActivity puts the bean into the intent under the BEAN key.
            context.startActivity<WePayMoneyDetailActivity>(BEAN to bean)
        }
    }
}
