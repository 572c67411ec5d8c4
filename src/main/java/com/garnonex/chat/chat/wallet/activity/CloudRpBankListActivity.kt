/*
 * Shows a list of banks that the server returns for the `qry007` action. `initView` attaches the
 * shared `adapter` to `live_rv`, with a vertical layout and thin dividers. `initData` requests
 * `rpBankList`, passes the response through `RxHelper.LResults()`, ties the request to this
 * activity's lifecycle, and receives the list in a `PageSubscriber`. That subscriber refills the
 * same `adapter`.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import com.dhh.rxlife2.bindToLifecycle
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.chat.utils.Constant
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wallet.bean.BankListBean
import com.garnonex.chat.chat.widget.LinDivider
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.toColor
import com.garnonex.chat.ktbase.CommonBaseActivity
import kotlinx.android.synthetic.main.im_common_activity_list.*
import org.jetbrains.anko.startActivity

class CloudRpBankListActivity : CommonBaseActivity() {


    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity<CloudRpBankListActivity>()
        }
    }



    /**
     * The adapter is built when the activity is constructed, so it already exists when either
     * `initView` or `initData` touches it. Each row shows the short code and the bank name,
     * separated by two spaces, plus the daily limit. A null model or field is printed as the text
     * "null" by the string templates.
     */
    var adapter = object : QuickAdapter<BankListBean>(R.layout.item_bank_list) {
        override fun bindView(holder: AutoViewHolder?, position: Int, model: BankListBean?) {
            holder?.getTextView(R.id.item_name_tv)?.text = "${model?.bankShortEng}  ${model?.bankName}"
            holder?.getTextView(R.id.item_name_tv)?.setTextColor(R.color.color_1.toColor(holder.convertView.context))
            holder?.getTextView(R.id.item_rx_money_tv)?.text = "日交易限额: ${model?.dayLimit}"
            holder?.getTextView(R.id.item_rx_money_tv)?.setTextColor(R.color.color_1.toColor(holder.convertView.context))
        }

    }

    override fun initData() {
        Api.getDefault().rpBankList(createMap("action" to "qry007"))
                .compose(RxHelper.LResults())
                .bindToLifecycle(this)
                .subscribe(object : PageSubscriber<BankListBean>() {
                    override fun _onNext(result: List<BankListBean>?) {
                        // Old rows are replaced only when a non-empty list arrives. On a null or
                        // empty result, the rows already shown stay in place and an error toast is
                        // shown instead.
                        if (result != null&&result.isNotEmpty()) {
                            adapter.clearData()
                            adapter.addDataEnd(result)
                        }else{
                            showErrorToast("银行列表为空，请稍后再试")
                        }
                    }
                })
    }

    override fun initView() {
        toolbar.showback()
        toolbar.title = "银行列表"
        live_rv.adapter = adapter
        live_rv.layoutManager = LinearLayoutManager(this)
        // Adds a divider 0.5f thick between rows, in the shared line color.
        live_rv.addItemDecoration(LinDivider(this, 0.5f, Constant.RECY_LINE_COLOR))


    }

    override fun setLayoutId(): Int {
        return R.layout.im_common_activity_list
    }



}
